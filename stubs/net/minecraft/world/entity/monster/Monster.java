// Game stand-in: only members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class Monster extends Mob {
    public Monster(EntityType<?> type, Level level) { super(type, level); }
}
