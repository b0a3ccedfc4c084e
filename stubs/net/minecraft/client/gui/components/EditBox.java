// Game stand-in: only members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    final Font font;
    String value = "";
    int maxLength = 32;
    boolean editable = true;
    Component hint;
    Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94186_(boolean editable) { this.editable = editable; }

    /**
     * Typed text is appended at the end and there is no cursor or selection, unlike the game,
     * which inserts at the cursor; key presses such as backspace are not handled here.
     */
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !editable || c < 32 || c == 127) return false;
        m_94144_(value + c);
        return true;
    }

    protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        String shown = value.isEmpty() && hint != null ? hint.getString() : value;
        if (!shown.isEmpty()) g.m_280488_(font, shown, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0);
    }
}
