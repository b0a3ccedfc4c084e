// Game stand-in: only members this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    /**
     * This is always false here, while the game reads the game mode from the player list.
     */
    public boolean m_5833_() { return false; }
    public boolean m_7500_() { return m_150110_().f_35937_; }
    public ResourceLocation m_108560_() { return DefaultPlayerSkin.m_118627_(m_20148_()); }
    public String m_108564_() { return "default"; }
}
