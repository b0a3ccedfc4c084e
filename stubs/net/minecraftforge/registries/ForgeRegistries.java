// Forge stand-in: only members this mod calls.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Registry<>();

    static {
        // the constants register themselves when EntityType initialises
        EntityType<?> first = EntityType.f_20532_;
    }

    private static class Registry<V> implements IForgeRegistry<V> {
        final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
        public void register(ResourceLocation key, V value) { entries.put(key, value); }

        public ResourceLocation getKey(V value) { return entries.keySet().stream().filter(k -> entries.get(k) == value).findFirst().orElse(null); }

        /**
         * An unknown key gives null here; Forge's entity type registry gives its default entry,
         * the pig.
         */
        public V getValue(ResourceLocation key) { return entries.get(key); }
        public Collection<V> getValues() { return Collections.unmodifiableCollection(entries.values()); }
        public boolean containsKey(ResourceLocation key) { return entries.containsKey(key); }
    }
}
