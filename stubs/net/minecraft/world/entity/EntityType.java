// Game stand-in: only members this mod calls.
package net.minecraft.world.entity;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;

import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** Attributes: f_22276_ health, f_22277_ follow range, f_22278_ knockback res., f_22279_ speed, f_22281_ attack. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = of("player", null, 0.6, 1.8, f_22276_, 20, f_22277_, 32, f_22279_, 0.1, f_22281_, 1, f_22283_, 4);
    public static final EntityType<Mob> f_20565_ = of("ender_dragon", Mob::new, 16, 8, f_22276_, 200);
    public static final EntityType<Camel> f_243976_ = of("camel", Camel::new, 1.7, 2.375, f_22276_, 32, f_22279_, 0.09);
    public static final EntityType<Pufferfish> f_20516_ = of("pufferfish", Pufferfish::new, 0.7, 0.7, f_22276_, 3);
    public static final EntityType<Monster> f_20524_ = of("skeleton", Monster::new, 0.6, 1.99, f_22281_, 2, f_22279_, 0.25);
    public static final EntityType<Monster> f_20481_ = of("stray", Monster::new, 0.6, 1.99, f_22281_, 2, f_22279_, 0.25);
    public static final EntityType<Monster> f_20497_ = of("wither_skeleton", Monster::new, 0.7, 2.4, f_22281_, 2, f_22279_, 0.25);
    public static final EntityType<Monster> f_20511_ = of("piglin", Monster::new, 0.6, 1.95, f_22276_, 16, f_22279_, 0.35, f_22281_, 5);
    public static final EntityType<Monster> f_20512_ = of("piglin_brute", Monster::new, 0.6, 1.95, f_22276_, 50, f_22279_, 0.35, f_22281_, 7);
    public static final EntityType<Monster> f_20513_ = of("pillager", Monster::new, 0.6, 1.95, f_22276_, 24, f_22279_, 0.35, f_22281_, 5, f_22277_, 32);
    public static final EntityType<Monster> f_20493_ = of("vindicator", Monster::new, 0.6, 1.95, f_22276_, 24, f_22279_, 0.35, f_22281_, 5, f_22277_, 12);
    public static final EntityType<Shulker> f_20521_ = of("shulker", Shulker::new, 1, 1, f_22276_, 30)
            .saves(t -> { t.m_128344_("AttachFace", (byte) 0); t.m_128344_("Peek", (byte) 0); t.m_128344_("Color", (byte) 16); });
    public static final EntityType<AgeableMob> f_20520_ = of("sheep", AgeableMob::new, 0.9, 1.3, f_22276_, 8, f_22279_, 0.23)
            .saves(t -> t.m_128344_("Color", (byte) 0));
    public static final EntityType<AgeableMob> f_20557_ = of("cow", AgeableMob::new, 0.9, 1.4, f_22276_, 10, f_22279_, 0.2);
    public static final EntityType<AgeableMob> f_20553_ = of("cat", AgeableMob::new, 0.6, 0.7, f_22276_, 10, f_22279_, 0.3, f_22281_, 3)
            .saves(t -> t.m_128359_("variant", "minecraft:tabby"));
    public static final EntityType<Monster> f_20501_ = of("zombie", Monster::new, 0.6, 1.95, f_22281_, 3, f_22277_, 35, f_22279_, 0.23, f_22284_, 2);
    public static final EntityType<Monster> f_20558_ = of("creeper", Monster::new, 0.6, 1.7, f_22281_, 2, f_22279_, 0.25);
    public static final EntityType<Mob> f_20460_ = of("iron_golem", Mob::new, 1.4, 2.7, f_22276_, 100, f_22279_, 0.25, f_22278_, 1, f_22281_, 15);
    public static final EntityType<AgeableMob> f_20510_ = of("pig", AgeableMob::new, 0.9, 0.9, f_22276_, 10, f_22279_, 0.25);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    final Map<Attribute, Double> attributes = new LinkedHashMap<>();
    final CompoundTag defaults = new CompoundTag();
    final ResourceLocation id;
    final EntityFactory<T> factory;
    final float width, height;

    private EntityType(String path, EntityFactory<T> factory, double width, double height) {
        this.id = new ResourceLocation("minecraft", path);
        this.factory = factory;
        this.width = (float) width;
        this.height = (float) height;
        // The display name is built from the path here, so "wither_skeleton" becomes "Wither
        // Skeleton", while the game takes names from its language files.
        Language.put(m_20675_(), Arrays.stream(path.split("_")).map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" ")));
        ForgeRegistries.ENTITY_TYPES.register(id, this);
    }

    private static <T extends Entity> EntityType<T> of(String path, EntityFactory<T> factory, double width, double height, Object... pairs) {
        EntityType<T> type = new EntityType<>(path, factory, width, height);
        // Base attribute values live on the type here, while the game keeps them in a separate
        // per-type default table that entities read when created.
        for (Attribute a : List.of(f_22276_, f_22278_, f_22279_, f_22284_, f_22285_)) type.attributes.put(a, a.m_22082_());
        type.attributes.put(f_22277_, 16.0);
        for (int i = 0; i < pairs.length; i += 2) type.attributes.put((Attribute) pairs[i], ((Number) pairs[i + 1]).doubleValue());
        return type;
    }

    /** Saved keys each new entity of the type starts with. */
    private EntityType<T> saves(Consumer<CompoundTag> writer) {
        writer.accept(defaults);
        return this;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return type.id; }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); }
    public String m_20675_() { return "entity." + id.m_135827_() + "." + id.m_135815_(); }
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public float m_20678_() { return width; }
    public float m_20679_() { return height; }
    public String m_147048_() { return id.m_135815_(); }
    public String toString() { return id.toString(); }
}
