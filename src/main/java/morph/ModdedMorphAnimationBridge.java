/*
 * Remembers for each player, by entity id, whether that player's fake ticked successfully. When a
 * tick has failed, it steps the fake's walk animation from the player's own.
 */
package morph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps a fake's walk animation moving when the fake's own tick failed, as happens with types whose
 * tick needs a real world.
 */
public class ModdedMorphAnimationBridge {
    private static final Map<Integer, Boolean> tickOk = new ConcurrentHashMap<>();

    public static void markTickOk(int playerId, boolean ok) {
        tickOk.put(playerId, ok);
    }

    /** After a failed tick the walk animation is stepped from the player's speed, scaled for the type. */
    public static void onTick(Player player, LivingEntity fake) {
        // A player who was never marked counts as ok, so nothing happens until a failure is
        // recorded; types that canWalkAnimate rejects are skipped too.
        if (tickOk.getOrDefault(player.m_19879_(), true) || !AnimationMasterFix.canWalkAnimate(fake.m_6095_())) return;
        fake.f_267362_.m_267566_(player.f_267362_.m_267731_() * AnimationMasterFix.getAnimSpeedMult(fake.m_6095_()), 1.0f);
    }
}
