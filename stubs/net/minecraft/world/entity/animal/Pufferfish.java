// Game stand-in: only members this mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pufferfish extends WaterAnimal {
    int puffState;

    public Pufferfish(EntityType<?> type, Level level) { super(type, level); }
    public int m_29631_() { return puffState; }
    /**
     * A plain field here, while the game syncs the value and resizes the fish.
     */
    public void m_29618_(int puffState) { this.puffState = puffState; }
}
