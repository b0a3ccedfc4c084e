// Game stand-in: only members this mod calls.
package net.minecraft.client;

public class KeyboardHandler {
    /**
     * The text is held in this field, unlike the game, which uses the system clipboard.
     */
    String clipboard = "";

    public void m_90911_(String text) { clipboard = text; }
    public String m_90876_() { return clipboard; }
}
