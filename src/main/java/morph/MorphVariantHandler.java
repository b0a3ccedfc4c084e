/*
 * Writes a variant's tag over an entity's saved data and loads the result back into the entity; an
 * IsBaby value of true also sets the baby flag on a Mob.
 */
package morph;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Gives an entity the look of a variant.
 */
public class MorphVariantHandler {

    /** Merges the variant NBT into the entity's saved data; an entity of another type is left alone. */
    public static void applyVariantToEntity(LivingEntity entity, EntityType<?> type, CompoundTag nbt) {
        if (nbt == null || entity.m_6095_() != type) return;
        // The current data is saved into a new tag, the variant tag is merged over it, and the
        // whole tag is loaded back, so keys the variant lacks keep the entity's own values.
        entity.m_20258_(entity.m_20240_(new CompoundTag()).m_128391_(nbt));
        if (nbt.m_128471_("IsBaby") && entity instanceof Mob mob) mob.m_6863_(true);
    }
}
