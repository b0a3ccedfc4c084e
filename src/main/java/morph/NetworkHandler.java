/*
 * Creates the mod's single channel and registers its three message classes under fixed ids 0 to 2;
 * both sides run the same registration, so the ids match.
 */
package morph;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's channel and its three messages.
 */
public class NetworkHandler {
    private static final String PROTOCOL = "1";

    /**
     * Client and server accept each other only when both report exactly the PROTOCOL string, so
     * changing it makes any peer with a different string refuse to connect.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("morphosof", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        CHANNEL.registerMessage(0, SyncMorphPacket.class, SyncMorphPacket::encode, SyncMorphPacket::decode, SyncMorphPacket::handle);
        CHANNEL.registerMessage(1, SyncFavoritesPacket.class, SyncFavoritesPacket::encode, SyncFavoritesPacket::decode, SyncFavoritesPacket::handle);
        CHANNEL.registerMessage(2, ToggleFavoritePacket.class, ToggleFavoritePacket::encode, ToggleFavoritePacket::decode, ToggleFavoritePacket::handle);
    }
}
