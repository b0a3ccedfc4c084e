/*
 * The constructor runs once at load and registers everything that has no subscriber annotation of
 * its own. On both sides that means the server config, the capability provider on the mod bus, the
 * network messages and the attribute handler; on the client it adds key bindings plus the
 * animation, tick and render handlers.
 */
package morph;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The mod class: registers the config, the capability, the network and the handlers that have no
 * subscriber annotation of their own.
 */
@Mod(Morphosof.MODID)
public class Morphosof {
    public static final String MODID = "morphosof";

    public Morphosof() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Config.SPEC);
        modBus.register(MorphCapabilityProvider.class);
        // Messages are registered during construction, so both sides know the same ids before any
        // packet is sent.
        NetworkHandler.register();
        MinecraftForge.EVENT_BUS.register(MorphAttributeHandler.class);
        // Client-only handlers are registered only on the client distribution, because they use
        // client classes that a dedicated server does not have.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.register(KeyBindings.class);
            MinecraftForge.EVENT_BUS.register(MorphAnimationTickHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphEventHandler.class);
            MinecraftForge.EVENT_BUS.register(RenderHandler.class);
        }
    }
}
