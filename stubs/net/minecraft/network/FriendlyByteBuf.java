// Game stand-in: only members this mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    byte[] data = new byte[64];
    int writeIndex, readIndex;

    public FriendlyByteBuf writeByte(int v) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, writeIndex * 2);
        data[writeIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        if (readIndex == writeIndex) throw new IndexOutOfBoundsException("read past the end");
        return data[readIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { return writeByte(v >> 24).writeByte(v >> 16).writeByte(v >> 8).writeByte(v); }
    public int readInt() { return (readByte() & 255) << 24 | (readByte() & 255) << 16 | (readByte() & 255) << 8 | readByte() & 255; }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf m_130130_(int v) {
        for (; (v & ~127) != 0; v >>>= 7) writeByte(v & 127 | 128);
        return writeByte(v);
    }

    /**
     * Reading goes on while the high bit is set, while the game stops with an error after five
     * bytes.
     */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0;; shift += 7) {
            byte b = readByte();
            value |= (b & 127) << shift;
            if (b >= 0) return value;
        }
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        long high = id.getMostSignificantBits(), low = id.getLeastSignificantBits();
        return writeInt((int) (high >> 32)).writeInt((int) high).writeInt((int) (low >> 32)).writeInt((int) low);
    }

    public UUID m_130259_() { return new UUID((long) readInt() << 32 | readInt() & 0xFFFFFFFFL, (long) readInt() << 32 | readInt() & 0xFFFFFFFFL); }

    /**
     * No length limit is checked here, while the game rejects strings over 32767 characters.
     */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = readByte();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    /**
     * The tag name and strings use this buffer's length-prefixed form, not the game's NBT stream
     * encoding, and reading applies no size limit.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        writeByte(10).m_130070_("");
        tag.write(this);
        return this;
    }

    public CompoundTag m_130260_() {
        byte type = readByte();
        if (type == 0) return null;
        m_130277_();
        return (CompoundTag) CompoundTag.read(type, this);
    }
}
