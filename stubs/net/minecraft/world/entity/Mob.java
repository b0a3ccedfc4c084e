// Game stand-in: only members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    boolean baby;

    public Mob(EntityType<?> type, Level level) { super(type, level); }
    private boolean canBeBaby() { return this instanceof AgeableMob || m_6095_() == EntityType.f_20501_; }

    public void m_6863_(boolean baby) {
        if (!canBeBaby()) return;
        this.baby = baby;
        m_6210_();
    }

    public boolean m_6162_() { return baby; }

    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        // Ageable mobs save IsBaby here, while the game saves their Age instead.
        if (canBeBaby()) tag.m_128379_("IsBaby", baby);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        if (tag.m_128441_("IsBaby")) m_6863_(tag.m_128471_("IsBaby"));
    }
}
