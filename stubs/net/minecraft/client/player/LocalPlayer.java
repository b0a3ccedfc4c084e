// Game stand-in: only members this mod calls.
package net.minecraft.client.player;

import java.util.*;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public class LocalPlayer extends AbstractClientPlayer {
    public final List<Component> messages = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    /** Host: not added to the level. */
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    /**
     * The message is recorded in a list instead of being shown in chat or the action bar.
     */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }
}
