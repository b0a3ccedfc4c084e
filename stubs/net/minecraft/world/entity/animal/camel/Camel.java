// Game stand-in: only members this mod calls.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class Camel extends AgeableMob {
    public Camel(EntityType<?> type, Level level) { super(type, level); }
    /**
     * Only sets the pose, while the game also plays a sound.
     */
    public void m_245138_() { m_20124_(Pose.SITTING); }
    public void m_246761_() { m_20124_(Pose.STANDING); }
}
