// Game stand-in: only members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11852_ = new SoundEvent(new ResourceLocation("entity.enderman.teleport"));
}
