/*
 * Pairs a mob type with the saved-data tag that sets one variant, and saves and loads that pair as
 * a tag with Type and Nbt keys. Equality and hashing both go through the type and the tag's text
 * form, so two variants of one type are equal whenever their tags print the same. The static
 * helpers answer morph-type questions for other code: normalizeMorphType returns its input
 * unchanged, variantSizeScale returns a constant, and dragonDataAtAge reads the ender dragon's
 * values through MorphDataCache.
 */
package morph;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One unlocked look of a mob type: the type plus the variant keys of the killed mob's saved data.
 * Two variants are equal when type and variant key match.
 */
public class MorphVariant {
    private final EntityType<?> type;
    /**
     * The tag is kept by reference, and the key, equality and hash read it on each call, so it
     * must not change while the variant sits in a set or map.
     */
    private final CompoundTag nbtData;

    public MorphVariant(EntityType<?> type, CompoundTag nbtData) {
        this.type = type;
        this.nbtData = nbtData;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public CompoundTag getNbtData() {
        return this.nbtData;
    }

    /** The variant NBT as sorted text, e.g. {Color:14b}. */
    public String getVariantKey() {
        return this.nbtData.toString();
    }

    public String getDisplayName() {
        return this.type.m_20676_().getString() + " " + this.getVariantKey();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", EntityType.m_20613_(this.type).toString());
        tag.m_128365_("Nbt", this.nbtData.m_6426_());
        return tag;
    }

    /** Null when the saved type is not registered. */
    public static MorphVariant load(CompoundTag tag) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(tag.m_128461_("Type")));
        return type == null ? null : new MorphVariant(type, tag.m_128469_("Nbt"));
    }

    @Override
    public boolean equals(Object o) {
        // Types are compared by identity; the text key covers the tag's content.
        return o instanceof MorphVariant v && v.type == this.type && v.getVariantKey().equals(this.getVariantKey());
    }

    @Override
    public int hashCode() {
        // Hashes the type's registry id together with the key; equal variants share both, so their
        // hashes agree with equals.
        return Objects.hash(EntityType.m_20613_(this.type), this.getVariantKey());
    }

    /** Every type stands for itself here; no type is folded into another. */
    public static EntityType<?> normalizeMorphType(EntityType<?> type) {
        return type;
    }

    /**
     * No variant key here changes size. Babies are not scaled again: their sizes come from
     * MorphDataCache.getBabyData.
     */
    public static float variantSizeScale(MorphVariant variant) {
        return 1.0f;
    }

    /**
     * Only the ender dragon has dragon values. Nothing here saves a dragon's age, so it is always
     * full grown: its own base values and size.
     */
    public static DragonData dragonDataAtAge(EntityType<?> type, CompoundTag nbt, Level level) {
        // Any other type gives null, so callers must treat null as meaning no dragon data.
        if (type != EntityType.f_20565_) return null;
        MorphDataCache.MorphData data = MorphDataCache.getData(type, level);
        // The result is also null when MorphDataCache cannot make a living entity for the type.
        return data == null ? null
                : new DragonData(data.maxHealth, data.attackDamage, data.movementSpeed, data.width, data.height, data.eyeHeight);
    }

    /**
     * An immutable copy of the six MorphData values that a dragon morph uses.
     */
    public static class DragonData {
        public final float maxHealth;
        public final float attackDamage;
        public final float movementSpeed;
        public final float width;
        public final float height;
        public final float eyeHeight;

        public DragonData(float maxHealth, float attackDamage, float movementSpeed, float width, float height, float eyeHeight) {
            this.maxHealth = maxHealth;
            this.attackDamage = attackDamage;
            this.movementSpeed = movementSpeed;
            this.width = width;
            this.height = height;
            this.eyeHeight = eyeHeight;
        }
    }
}
