/*
 * Keeps a player's favourite mob types and player morphs in insertion-ordered sets; toggle flips
 * an entry in either set under the shared limit.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.EntityType;

/**
 * Favourite mob types and player morphs. Each set holds at most LIMIT entries.
 */
public class MorphFavorites {
    public static final int LIMIT = 10;

    public enum FavoriteResult {
        ADDED, REMOVED, LIMIT_REACHED
    }

    /**
     * LinkedHashSet keeps favourites in the order they were added; player entries are deduplicated
     * by UUID through PlayerMorphData.equals.
     */
    public final Set<EntityType<?>> mobs = new LinkedHashSet<>();
    public final Set<PlayerMorphData> players = new LinkedHashSet<>();

    /** Removes a present entry, else adds it while the set is below the limit. */
    public static <T> FavoriteResult toggle(Set<T> set, T entry) {
        // Removal is tried first, so a full set can still drop an entry: at 10 entries, toggling a
        // present entry gives REMOVED and toggling a new one gives LIMIT_REACHED.
        if (set.remove(entry)) return FavoriteResult.REMOVED;
        if (set.size() >= LIMIT) return FavoriteResult.LIMIT_REACHED;
        set.add(entry);
        return FavoriteResult.ADDED;
    }
}
