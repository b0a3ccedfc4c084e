// Game stand-in: only members this mod calls.
package net.minecraft.client.gui;

public class Font {

    /**
     * Each character counts as six wide here, while the game adds up each glyph's own width.
     */
    public int m_92895_(String text) { return text.length() * 6; }
}
