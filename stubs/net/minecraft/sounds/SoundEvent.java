// Game stand-in: only members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }
    public String toString() { return location.toString(); }
}
