// Game stand-in: only members this mod calls.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    /**
     * Entries come only from put here, not from loaded language files.
     */
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();
    private static final Language INSTANCE = new Language();
    public static Language m_128107_() { return INSTANCE; }

    public static void put(String key, String value) { TABLE.put(key, value); }
    public String m_6834_(String key) { return TABLE.getOrDefault(key, key); }
}
