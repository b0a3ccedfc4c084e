// Game stand-in: only members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    final List<AbstractWidget> widgets = new ArrayList<>();
    AbstractWidget focused;
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) { f_96539_ = title; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() { }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mx, my, partial);
    }

    /**
     * This draws nothing, while the game darkens or fills the background.
     */
    public void m_280273_(GuiGraphics g) { }

    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_6375_(mx, my, button)) {
                if (focused != null && focused != w) focused.m_93692_(false);
                focused = w;
                w.m_93692_(true);
                return true;
            }
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256) return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
        m_7379_();
        return true;
    }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }
    /**
     * Scroll, drag and release always return false here, while the game passes them on to the
     * child widgets.
     */
    public boolean m_6050_(double mx, double my, double amount) { return false; }
    public boolean m_7979_(double mx, double my, int button, double dragX, double dragY) { return false; }
    public boolean m_6348_(double mx, double my, int button) { return false; }
    public void m_7379_() { f_96541_.m_91152_(null); }
}
