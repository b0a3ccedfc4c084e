/*
 * Moves a morph between client and server as a tag built by writeMorph, plus an optional
 * full-state tag. The public constructors build a request for one kind of morph and leave the
 * other two null; currentStatePacket and of are used on the server, for the player's own client
 * and for tracking clients. handle tells the direction from the sender: with a sender, the server
 * applies the request through MorphManager, and without one, a client applies it through
 * onSyncMorph.
 */
package morph;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

/**
 * A player's morph change: a mob type, a variant or a player, a null type meaning cleared. From a
 * client the server applies it to the sender; from the server the entity with that id takes it. A
 * packet made by currentStatePacket also carries the whole capability state.
 */
public class SyncMorphPacket {
    final int entityId;
    final UUID playerId;
    final CompoundTag morph;
    /**
     * Null except in currentStatePacket; when it is set, onSyncMorph reads only this tag and
     * ignores morph.
     */
    final CompoundTag state;

    private SyncMorphPacket(int entityId, UUID playerId, CompoundTag morph, CompoundTag state) {
        this.entityId = entityId;
        this.playerId = playerId;
        this.morph = morph;
        this.state = state;
    }

    public SyncMorphPacket(int entityId, UUID playerId, EntityType<?> type) {
        this(entityId, playerId, MorphCapabilityProvider.writeMorph(type, null, null), null);
    }

    public SyncMorphPacket(int entityId, UUID playerId, MorphVariant variant) {
        this(entityId, playerId, MorphCapabilityProvider.writeMorph(null, variant, null), null);
    }

    public SyncMorphPacket(int entityId, UUID playerId, PlayerMorphData player) {
        this(entityId, playerId, MorphCapabilityProvider.writeMorph(null, null, player), null);
    }

    /** The player's whole state (morph, unlocks, favourites) for their own client. */
    public static SyncMorphPacket currentStatePacket(ServerPlayer player, IMorphCapability cap) {
        CompoundTag state = MorphCapabilityProvider.write(cap);
        // The one full-state tag fills both fields; a client reads it through state.
        return new SyncMorphPacket(player.m_19879_(), player.m_20148_(), state, state);
    }

    /** The morph that cap now has, for the clients tracking its player. */
    static SyncMorphPacket of(ServerPlayer player, IMorphCapability cap) {
        return new SyncMorphPacket(player.m_19879_(), player.m_20148_(),
                MorphCapabilityProvider.writeMorph(cap.getCurrentMorph(), cap.getCurrentVariant(), cap.getCurrentPlayerMorph()), null);
    }

    public static void encode(SyncMorphPacket msg, FriendlyByteBuf buf) {
        // The field order here must match the read order in decode exactly.
        buf.writeInt(msg.entityId);
        buf.m_130077_(msg.playerId);
        buf.m_130079_(msg.morph);
        buf.m_130079_(msg.state);
    }

    public static SyncMorphPacket decode(FriendlyByteBuf buf) {
        return new SyncMorphPacket(buf.readInt(), buf.m_130259_(), buf.m_130260_(), buf.m_130260_());
    }

    public static void handle(SyncMorphPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Only packets that arrive on the server have a sender, so its presence tells the
            // direction.
            if (sender != null) {
                // entityId and playerId are not used on this path; the change always applies to
                // the sender.
                MorphManager.onMorphChange(sender, msg);
            } else {
                MorphEventHandler.onSyncMorph(msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
