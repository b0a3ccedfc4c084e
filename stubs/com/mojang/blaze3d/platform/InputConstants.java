// Game stand-in: only members this mod calls.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    /**
     * scanCode is ignored; the game uses it when keyCode is -1.
     */
    public static Key m_84827_(int keyCode, int scanCode) { return new Key(keyCode); }

    public static final class Key {
        final int value;

        Key(int value) { this.value = value; }
        public int m_84873_() { return value; }

        public Component m_84875_() {
            boolean printable = value >= 48 && value <= 57 || value >= 65 && value <= 93 && value != 92;
            return Component.m_237113_(printable ? String.valueOf((char) value) : "key." + value);
        }
    }
}
