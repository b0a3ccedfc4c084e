/*
 * Applies a client's morph request on the server: the sender's capability reads the morph,
 * attributes are reapplied, and the clients tracking the player receive the result.
 */
package morph;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * The server side of a morph change.
 */
public class MorphManager {

    /** The sender's capability takes the change, attributes follow, and tracking clients are told. */
    static void onMorphChange(ServerPlayer player, SyncMorphPacket msg) {
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            MorphCapabilityProvider.readMorph(cap, msg.morph);
            // The order matters: the attribute update and the outgoing packet both read the
            // capability after readMorph has changed it.
            MorphAttributeHandler.applyMorphImmediately(player);
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), SyncMorphPacket.of(player, cap));
        });
    }

    /** No per-player state is kept here, so there is nothing to remove. */
    public static void clearPlayer(UUID uuid) {
    }
}
