// Forge stand-in: only members this mod calls.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStartedEvent extends Event {
    /**
     * The server argument is discarded; Forge's event returns it from getServer.
     */
    public ServerStartedEvent(MinecraftServer server) { }
}
