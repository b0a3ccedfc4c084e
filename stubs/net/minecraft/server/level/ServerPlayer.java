// Game stand-in: only members this mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Host: not added to the level. */
    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }
    /**
     * Always false here; the game's version checks the player's game mode.
     */
    public boolean m_5833_() { return false; }
    public boolean m_7500_() { return m_150110_().f_35937_; }
}
