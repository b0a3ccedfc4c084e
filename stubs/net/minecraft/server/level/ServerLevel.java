// Game stand-in: only members this mod calls.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server) { super(false); }
    public List<ServerPlayer> m_6907_() { return all(ServerPlayer.class); }
}
