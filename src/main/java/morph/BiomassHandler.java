/*
 * clearPlayer takes a player's UUID and changes nothing.
 */
package morph;

import java.util.UUID;

/**
 * Biomass is not part of this build: no per-player state is kept, so a clear has nothing to remove.
 */
public class BiomassHandler {

    public static void clearPlayer(UUID uuid) {
    }
}
