/*
 * Rules for copying the player's walk animation onto a fake mob, both read by
 * ModdedMorphAnimationBridge.
 */
package morph;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;

/**
 * Tunes how a fake mob's walk animation follows the player's.
 */
public class AnimationMasterFix {

    /** A shulker never walks; every other type copies the walk animation. */
    public static boolean canWalkAnimate(EntityType<?> type) {
        return type != EntityType.f_20521_;
    }

    /** Short mobs step faster: the player's height over the mob's, kept within 0.5..2. */
    public static float getAnimSpeedMult(EntityType<?> type) {
        // Example: a height of 0.9 gives 2.0 and a height of 3.6 gives 0.5. A height of 0 is
        // raised to 0.1, which gives 18, clamped to 2.
        return Mth.m_14036_(1.8f / Math.max(0.1f, type.m_20679_()), 0.5f, 2.0f);
    }
}
