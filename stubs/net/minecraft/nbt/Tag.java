// Game stand-in: only members this mod calls.
package net.minecraft.nbt;

import net.minecraft.network.FriendlyByteBuf;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(FriendlyByteBuf buf);
}
