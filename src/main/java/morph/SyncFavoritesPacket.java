/*
 * Carries a player's favourites from the server to that player's client as a single tag.
 * fromCapability writes them with writeFavorites, encode and decode send the tag as it is, and
 * handle queues onSyncFavorites, which reads the tag into the local player's favourites.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The server's favourites, replacing the client's.
 */
public class SyncFavoritesPacket {
    final CompoundTag favorites;

    private SyncFavoritesPacket(CompoundTag favorites) {
        this.favorites = favorites;
    }

    public static SyncFavoritesPacket fromCapability(IMorphCapability cap) {
        CompoundTag favorites = new CompoundTag();
        MorphCapabilityProvider.writeFavorites(cap.getFavorites(), favorites);
        return new SyncFavoritesPacket(favorites);
    }

    public static void encode(SyncFavoritesPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.favorites);
    }

    public static SyncFavoritesPacket decode(FriendlyByteBuf buf) {
        return new SyncFavoritesPacket(buf.m_130260_());
    }

    public static void handle(SyncFavoritesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued for the main thread rather than run on the network thread, and the
        // packet is marked handled right away.
        ctx.get().enqueueWork(() -> MorphEventHandler.onSyncFavorites(msg));
        ctx.get().setPacketHandled(true);
    }
}
