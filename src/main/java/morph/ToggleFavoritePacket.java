/*
 * Carries a favourite toggle from the client to the server and applies it to the sender's morph
 * capability. encode writes a flag that says which constructor was used, then either the id or the
 * name, and decode reads the flag back to choose the matching constructor. handle queues the
 * change onto the server's work queue and marks the packet handled straight away.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Toggles a favourite on the sender's server capability: a mob type by id, or an unlocked player
 * morph by name.
 */
public class ToggleFavoritePacket {
    /**
     * Exactly one of typeId and playerName is set and the other is null; encode treats a null
     * typeId as meaning that a name follows.
     */
    final ResourceLocation typeId;
    final String playerName;

    public ToggleFavoritePacket(ResourceLocation typeId) {
        this.typeId = typeId;
        this.playerName = null;
    }

    public ToggleFavoritePacket(String playerName) {
        this.typeId = null;
        this.playerName = playerName;
    }

    public static void encode(ToggleFavoritePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.typeId != null);
        if (msg.typeId != null) buf.m_130085_(msg.typeId);
        else buf.m_130070_(msg.playerName);
    }

    public static ToggleFavoritePacket decode(FriendlyByteBuf buf) {
        return buf.readBoolean() ? new ToggleFavoritePacket(buf.m_130281_()) : new ToggleFavoritePacket(buf.m_130277_());
    }

    public static void handle(ToggleFavoritePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A packet with no sending player has no capability to change, so it is dropped.
            if (sender == null) return;
            sender.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (msg.typeId != null) {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(msg.typeId);
                    // An id that the registry gives no type for changes nothing.
                    if (type != null) cap.toggleFavorite(type);
                    return;
                }
                // The name must match exactly, case included, and only the first unlocked match is
                // toggled; a name that isn't unlocked does nothing.
                cap.getUnlockedPlayerMorphs().stream()
                        .filter(p -> p.getPlayerName().equals(msg.playerName))
                        .findFirst()
                        .ifPresent(cap::toggleFavorite);
            });
        });
        // This runs before the queued work does, so the packet counts as handled even when the
        // toggle is later skipped.
        ctx.get().setPacketHandled(true);
    }
}
