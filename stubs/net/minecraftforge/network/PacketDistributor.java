// Forge stand-in: only members this mod calls.
package net.minecraftforge.network;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> tracking(e, false));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true));
    final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) { this.targets = targets; }

    /** Players in the entity's level, the entity itself only with self. */
    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        // Every player in the level counts, whatever the distance; Forge limits TRACKING_ENTITY to
        // players whose client tracks the entity.
        return entity.m_9236_().m_6907_().stream().filter(p -> p instanceof ServerPlayer && (self || p != entity)).map(p -> (ServerPlayer) p).toList();
    }

    public PacketTarget with(Supplier<T> supplier) { return new PacketTarget(() -> targets.apply(supplier.get())); }

    public static class PacketTarget {
        final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }
        public List<ServerPlayer> players() { return players.get(); }
    }
}
