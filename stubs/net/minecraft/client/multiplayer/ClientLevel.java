// Game stand-in: only members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }
    public List<AbstractClientPlayer> m_6907_() { return all(AbstractClientPlayer.class); }
}
