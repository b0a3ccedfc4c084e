// Game stand-in: only members this mod calls.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    final ServerLevel overworld = new ServerLevel(this);

    /** Host: becomes the current server. */
    public MinecraftServer() { ServerLifecycleHooks.handleServerAboutToStart(this); }
    public ServerLevel m_129783_() { return overworld; }
}
