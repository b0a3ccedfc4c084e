// Game stand-in: only members this mod calls.
package net.minecraft.nbt;

import net.minecraft.network.FriendlyByteBuf;
import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Tags of mixed types are accepted here, while the game's list refuses a tag whose type differs
 * from its elements.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte m_7060_() { return 9; }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String m_128778_(int i) { return i < size() && get(i) instanceof StringTag s ? s.m_7916_() : ""; }

    public void write(FriendlyByteBuf buf) {
        buf.writeByte(isEmpty() ? 0 : get(0).m_7060_()).writeInt(size());
        for (Tag t : this) t.write(buf);
    }

    public String toString() { return stream().map(Object::toString).collect(Collectors.joining(",", "[", "]")); }
}
