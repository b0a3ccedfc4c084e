/*
 * Builds the server config spec with one enum setting, mode, defaulting to FULL. MODE is defined
 * before build runs, in field order, and getCurrentMode reads its current value.
 */
package morph;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server config, registered by the mod class.
 */
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.EnumValue<MorphMode> MODE = BUILDER
            .comment("FULL: morphs take the mob's attributes and size. COSMETIC: looks only.")
            .defineEnum("mode", MorphMode.FULL);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    public static MorphMode getCurrentMode() {
        return MODE.get();
    }
}
