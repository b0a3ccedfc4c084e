/*
 * Reads a mob type's base attribute values and size from a throwaway entity and caches them per
 * type, with one map for the adult form and one for the baby form. getData and getBabyData both go
 * through cached, which checks its own map and calls getDataUncached only on a miss. A null result
 * (the type makes no LivingEntity) is never stored, so such a type is built again on every call. A
 * miss is not locked, so two threads may both build the same type, and the later put replaces the
 * first.
 */
package morph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Base attributes and size of each mob type, read once from a fresh entity of that type.
 */
public class MorphDataCache {
    /**
     * Both maps are keyed by type alone, so adult and baby values need separate maps; a single map
     * would return whichever form was read first for both.
     */
    private static final Map<EntityType<?>, MorphData> adultCache = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, MorphData> babyCache = new ConcurrentHashMap<>();

    /**
     * A snapshot taken once in the constructor; every field is final and never changes afterwards.
     */
    public static class MorphData {
        public final float maxHealth;
        public final float attackDamage;
        public final float attackSpeed;
        public final float armor;
        public final float armorToughness;
        public final float knockbackResistance;
        public final float followRange;
        public final float movementSpeed;
        public final float width;
        public final float height;
        public final float eyeHeight;

        MorphData(LivingEntity entity) {
            this.maxHealth = base(entity, Attributes.f_22276_);
            this.attackDamage = base(entity, Attributes.f_22281_);
            this.attackSpeed = base(entity, Attributes.f_22283_);
            this.armor = base(entity, Attributes.f_22284_);
            this.armorToughness = base(entity, Attributes.f_22285_);
            this.knockbackResistance = base(entity, Attributes.f_22278_);
            this.followRange = base(entity, Attributes.f_22277_);
            this.movementSpeed = base(entity, Attributes.f_22279_);
            // Width, height and eye height come from the entity as built, so in the baby case they
            // reflect the flag set just before construction.
            this.width = entity.m_20205_();
            this.height = entity.m_20206_();
            this.eyeHeight = entity.m_20192_();
        }

        /** An attribute the type lacks counts at the attribute's default. */
        private static float base(LivingEntity entity, Attribute attribute) {
            AttributeInstance instance = entity.m_21051_(attribute);
            // Attribute values are doubles and are narrowed to float here.
            return (float) (instance != null ? instance.m_22115_() : attribute.m_22082_());
        }
    }

    public static MorphData getData(EntityType<?> type, Level level) {
        return cached(adultCache, type, level, false);
    }

    public static MorphData getBabyData(EntityType<?> type, Level level) {
        return cached(babyCache, type, level, true);
    }

    /**
     * A get followed by a put, rather than computeIfAbsent, so a null result is simply not stored
     * and the next call tries again.
     */
    private static MorphData cached(Map<EntityType<?>, MorphData> cache, EntityType<?> type, Level level, boolean isBaby) {
        MorphData data = cache.get(type);
        if (data == null) {
            data = getDataUncached(type, level, isBaby);
            if (data != null) cache.put(type, data);
        }
        return data;
    }

    /** Null when the type makes no LivingEntity. */
    public static MorphData getDataUncached(EntityType<?> type, Level level, boolean isBaby) {
        Entity entity = type.m_20615_(level);
        if (!(entity instanceof LivingEntity living)) return null;
        // The baby flag must be set before MorphData is built, because its constructor reads the
        // size at once; a living entity that is not a Mob is measured as it is, even when isBaby
        // is true.
        if (isBaby && living instanceof Mob mob) mob.m_6863_(true);
        MorphData data = new MorphData(living);
        // The entity is needed only for the reads above and is passed to m_146870_ before the data
        // is returned.
        living.m_146870_();
        return data;
    }
}
