/*
 * Tracks, per player UUID, a timed blend from a previous morph (entity type with optional variant)
 * or from previous player data. start resets an entry, tick or tickAll advance it until it
 * deactivates, and the getters expose progress and the previous state. Entries stay in the shared
 * map until clear removes them.
 */
package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

/**
 * Morph değişiminde oyuncu modelini interpolate etmek için kullanılan sistem.
 * Hem oyuncunun eski morph'unu hem de varyant bilgisini tutar.
 */
public class MorphTransition {
    /**
     * Finished transitions remain as inactive entries, so only clear frees a player's entry.
     */
    private static final Map<UUID, TransitionData> transitions = new ConcurrentHashMap<>();
    /**
     * Progress is ticks divided by this value, so after 5 ticks it reads 0.25.
     */
    private static final int MAX_TRANSITION_TICKS = 20; // 1 saniye geçiş süresi

    private static class TransitionData {
        int transitionTicks = 0;
        EntityType<?> prevMorph = null;
        MorphVariant prevVariant = null;       // Eski varyantı sakla
        PlayerMorphData prevPlayer = null;
        boolean isActive = false;
    }

    public static void start(UUID playerId, EntityType<?> previous) {
        start(playerId, previous, null);
    }

    /**
     * computeIfAbsent reuses any existing entry, so a new start mid-blend restarts the counter at
     * 0 and nulls prevPlayer, leaving only the morph-based previous state.
     */
    public static void start(UUID playerId, EntityType<?> previous, MorphVariant prevVariant) {
        TransitionData data = transitions.computeIfAbsent(playerId, k -> new TransitionData());
        data.prevMorph = previous;
        data.prevVariant = prevVariant;
        data.prevPlayer = null;
        data.isActive = true;
        data.transitionTicks = 0;
    }

    /**
     * Mirrors the morph overload by nulling prevMorph and prevVariant so that only one kind of
     * previous state is set.
     */
    public static void start(UUID playerId, PlayerMorphData previousPlayer) {
        TransitionData data = transitions.computeIfAbsent(playerId, k -> new TransitionData());
        data.prevMorph = null;
        data.prevVariant = null;
        data.prevPlayer = previousPlayer;
        data.isActive = true;
        data.transitionTicks = 0;
    }

    /**
     * ConcurrentHashMap key views are weakly consistent, so a start or clear during this loop does
     * not throw.
     */
    public static void tickAll() {
        for (UUID id : transitions.keySet()) {
            tick(id);
        }
    }

    public static void tick(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        if (data != null && data.isActive) {
            data.transitionTicks++;
            // Reaching the limit deactivates the entry and drops its references, so the getters
            // then return null.
            if (data.transitionTicks >= MAX_TRANSITION_TICKS) {
                data.isActive = false;
                data.prevMorph = null;
                data.prevVariant = null;
                data.prevPlayer = null;
            }
        }
    }

    public static float getProgress(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        if (data != null && data.isActive) {
            // With 10 ticks this returns 0.5; it never returns 1.0, because the 20th tick
            // deactivates the entry first.
            return (float) data.transitionTicks / MAX_TRANSITION_TICKS;
        }
        return 0.0f;
    }

    public static boolean isActive(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null && data.isActive;
    }

    public static EntityType<?> getPrevMorph(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null ? data.prevMorph : null;
    }

    public static MorphVariant getPrevVariant(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null ? data.prevVariant : null;
    }

    public static PlayerMorphData getPrevPlayer(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null ? data.prevPlayer : null;
    }

    public static void clear(UUID playerId) {
        transitions.remove(playerId);
    }
}
