/*
 * clearPassives clears two ability flags, one of them the flag the host reports as flying allowed,
 * then calls m_6885_. Players in creative or spectator keep both flags.
 */
package morph;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

/**
 * Passive abilities a morph may grant. Only flight is kept on the player's abilities.
 */
public class MorphAbilityHandler {

    /** Flight goes off unless the player is in creative (instabuild) or spectator mode. */
    public static void clearPassives(Player player) {
        Abilities abilities = player.m_150110_();
        if (abilities.f_35937_ || player.m_5833_()) return;
        abilities.f_35936_ = false;
        abilities.f_35935_ = false;
        player.m_6885_();
    }
}
