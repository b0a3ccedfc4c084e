// Game stand-in: only members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    final int x, y;
    final Component message;
    boolean focused;
    public int f_93618_, f_93619_;
    protected boolean f_93622_;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        f_93618_ = width;
        f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public Component m_6035_() { return message; }

    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        f_93622_ = mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
        m_87963_(g, mx, my, partial);
    }

    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float partial);

    /**
     * There is no active or visible check and no click sound here, unlike the game.
     */
    public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !m_5953_(mx, my)) return false;
        m_5716_(mx, my);
        return true;
    }

    public void m_5716_(double mx, double my) { }
    public boolean m_5953_(double mx, double my) { return mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_; }
    public void m_93692_(boolean focused) { this.focused = focused; }
    public boolean m_93696_() { return focused; }
    public boolean m_5534_(char c, int modifiers) { return false; }
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
}
