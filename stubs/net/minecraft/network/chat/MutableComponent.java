// Game stand-in: only members this mod calls.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.stream.Stream;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    final String text, key;
    final Object[] args;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * The style is ignored here, while the game applies it to the text.
     */
    public MutableComponent m_130940_(ChatFormatting style) { return this; }

    public String getString() {
        if (key == null) return text;
        String format = Language.m_128107_().m_6834_(key);
        try {
            return String.format(format, Stream.of(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    public String toString() { return getString(); }
}
