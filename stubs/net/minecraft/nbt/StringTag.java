// Game stand-in: only members this mod calls.
package net.minecraft.nbt;

import net.minecraft.network.FriendlyByteBuf;

public final class StringTag implements Tag {
    final String value;

    private StringTag(String value) { this.value = value; }
    public static StringTag m_129297_(String value) { return new StringTag(value); }
    public String m_7916_() { return value; }
    public byte m_7060_() { return 8; }
    public StringTag m_6426_() { return this; }
    public void write(FriendlyByteBuf buf) { buf.m_130070_(value); }
    public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    public int hashCode() { return value.hashCode(); }
    /**
     * Double quotes are always used here, while the game may switch to single quotes when the text
     * holds a quote.
     */
    public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
