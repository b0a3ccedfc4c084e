// Game stand-in: only members this mod calls.
package net.minecraft.nbt;

import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.network.FriendlyByteBuf;

/** A UUID is kept as its string. */
public class CompoundTag implements Tag {
    final Map<String, Tag> tags = new LinkedHashMap<>();

    private record Num(byte type, Number value) implements Tag {
        public byte m_7060_() { return type; }
        public Tag m_6426_() { return this; }

        public void write(FriendlyByteBuf buf) {
            if (type == 1) buf.writeByte(value.byteValue());
            else if (type == 3) buf.writeInt(value.intValue());
            else buf.writeFloat(value.floatValue());
        }

        public String toString() { return value + (type == 1 ? "b" : type == 5 ? "f" : ""); }
    }

    public byte m_7060_() { return 10; }
    public CompoundTag m_6426_() { return new CompoundTag().m_128391_(this); }
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).m_7060_() == type) ? l : new ListTag();
    }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public void m_128344_(String key, byte value) { tags.put(key, new Num((byte) 1, value)); }
    public byte m_128445_(String key) { return number(key).byteValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public void m_128350_(String key, float value) { tags.put(key, new Num((byte) 5, value)); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    private Number number(String key) { return tags.get(key) instanceof Num n ? n.value : 0; }
    public void m_128362_(String key, UUID id) { m_128359_(key, id.toString()); }
    public UUID m_128342_(String key) { return UUID.fromString(m_128461_(key)); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /**
     * Type 99 matches no tag here, whereas the game treats it as any number type.
     */
    public boolean m_128425_(String key, int type) { return tags.containsKey(key) && tags.get(key).m_7060_() == type; }

    public void m_128473_(String key) { tags.remove(key); }
    public boolean m_128456_() { return tags.isEmpty(); }

    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }

    public void write(FriendlyByteBuf buf) {
        tags.forEach((k, v) -> v.write(buf.writeByte(v.m_7060_()).m_130070_(k)));
        buf.writeByte(0);
    }

    public static Tag read(byte type, FriendlyByteBuf buf) {
        // Only byte, int, float, string, list and compound tags are read here, while the game
        // reads all thirteen tag types, including long, double and arrays.
        switch (type) {
            case 1: return new Num(type, buf.readByte());
            case 3: return new Num(type, buf.readInt());
            case 5: return new Num(type, buf.readFloat());
            case 8: return StringTag.m_129297_(buf.m_130277_());
            case 9:
                ListTag list = new ListTag();
                byte elementType = buf.readByte();
                for (int n = buf.readInt(); n > 0; n--) list.add(read(elementType, buf));
                return list;
            case 10:
                CompoundTag tag = new CompoundTag();
                for (byte t = buf.readByte(); t != 0; t = buf.readByte()) tag.tags.put(buf.m_130277_(), read(t, buf));
                return tag;
            default: throw new IllegalArgumentException("unknown tag type " + type);
        }
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }

    public String toString() {
        return tags.keySet().stream().sorted().map(k -> (k.matches("[\\w.+-]+") ? k : StringTag.m_129297_(k)) + ":" + tags.get(k))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
