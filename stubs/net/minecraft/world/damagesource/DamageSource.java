// Game stand-in: only members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    final Entity attacker;

    public DamageSource(Entity attacker) { this.attacker = attacker; }
    public Entity m_7639_() { return attacker; }
}
