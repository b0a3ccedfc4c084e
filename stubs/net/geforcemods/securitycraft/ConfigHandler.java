// SecurityCraft stand-in: only members this mod calls.
package net.geforcemods.securitycraft;

import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigHandler {
    public static final Server SERVER = new Server(new ForgeConfigSpec.Builder());

    public static class Server {
        public final ForgeConfigSpec.BooleanValue trickScannersWithPlayerHeads;

        Server(ForgeConfigSpec.Builder builder) { trickScannersWithPlayerHeads = builder.define("trickScannersWithPlayerHeads", false); }
    }
}
