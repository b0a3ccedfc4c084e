// Forge stand-in: only members this mod calls.
package net.minecraftforge.fml;

import java.util.*;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    ModContainer activeContainer;

    public static ModLoadingContext get() { return INSTANCE; }
    public ModContainer getActiveContainer() { return activeContainer; }
    /**
     * Only stores the spec; Forge creates and loads a config file.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.put(type, spec); }
}
