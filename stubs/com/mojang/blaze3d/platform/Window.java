// Game stand-in: only members this mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    public int width = 960, height = 540;
    public double guiScale = 2;

    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    /**
     * Worked out on each call; the game caches it when the GUI scale is set.
     */
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
