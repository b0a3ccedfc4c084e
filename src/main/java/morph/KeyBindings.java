/*
 * Defines the mod's six key mappings in one category, each with a translation key and a default
 * key code. All six are registered when the key-mapping event fires. The host's key action reads
 * these same objects and asks each one for its current key.
 */
package morph;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The mod's keys, registered on the mod bus by the client.
 */
public class KeyBindings {
    private static final String CATEGORY = "key.categories.morph";

    public static final KeyMapping MORPH_KEY = new KeyMapping("key.morph.menu", 77, CATEGORY);
    public static final KeyMapping DEMORPH_KEY = new KeyMapping("key.morph.demorph", 78, CATEGORY);
    public static final KeyMapping NEXT_MORPH_KEY = new KeyMapping("key.morph.next", 93, CATEGORY);
    public static final KeyMapping PREV_MORPH_KEY = new KeyMapping("key.morph.prev", 91, CATEGORY);
    public static final KeyMapping ABILITY_KEY = new KeyMapping("key.morph.ability", 82, CATEGORY);
    /**
     * Also what the host's key action falls back to for names it does not know.
     */
    public static final KeyMapping FAVORITE_KEY = new KeyMapping("key.morph.favorite", 70, CATEGORY);

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(MORPH_KEY);
        event.register(DEMORPH_KEY);
        event.register(NEXT_MORPH_KEY);
        event.register(PREV_MORPH_KEY);
        event.register(ABILITY_KEY);
        event.register(FAVORITE_KEY);
    }
}
