// Forge stand-in: only members this mod calls.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.*;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Each message is encoded to a fresh buffer and decoded before its handler runs. */
public class SimpleChannel {
    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is unused; Forge writes it as the packet's discriminator.
        codecs.put(type, new Codec<>(encoder, decoder, handler));
    }

    /** Sender: the local player's ServerPlayer, if any. */
    public <M> void sendToServer(M msg) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local != null && server != null && server.m_129783_().m_46003_(local.m_20148_()) instanceof ServerPlayer sender) deliver(msg, sender);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && target.players().stream().anyMatch(p -> p.m_20148_().equals(local.m_20148_()))) deliver(msg, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) codecs.get(msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder.accept(msg, buf);
        M decoded = codec.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs synchronously inside the send call; Forge receives it later on a
        // network thread.
        codec.handler.accept(decoded, () -> context);
    }
}
