// Game stand-in: only members this mod calls.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    /**
     * This list keeps every mapping, even with duplicate names; the game's map keyed by name would
     * replace an earlier one.
     */
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    final String name, category;
    final InputConstants.Key key;
    int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = InputConstants.m_84827_(keyCode, -1);
        ALL.add(this);
    }

    /** Host: one more click for each mapping on this key. */
    public static void m_90835_(InputConstants.Key key) {
        ALL.stream().filter(m -> m.key.m_84873_() == key.m_84873_()).forEach(m -> m.clickCount++);
    }

    public InputConstants.Key getKey() { return key; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component m_90863_() { return key.m_84875_(); }
}
