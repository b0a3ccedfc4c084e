// Game stand-in: only members this mod calls.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Notes each text as "x,y: text"; fills and scissors do nothing. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(x + "," + y + ": " + text);
        return x + font.m_92895_(text);
    }

    /**
     * The given x is recorded as is, while the game centres the text on x.
     */
    public void m_280137_(Font font, String text, int x, int y, int color) { drawn.add(x + "," + y + ": " + text); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }
    public void m_280588_(int x1, int y1, int x2, int y2) { }
    public void m_280618_() { }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        for (int i = 0; i < lines.size(); i++) drawn.add(x + "," + (y + i * 10) + ": " + lines.get(i).getString());
    }

    public void m_280262_() { }
}
