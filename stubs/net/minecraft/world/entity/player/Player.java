// Game stand-in: only members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected static final EntityDataAccessor<Byte> f_36089_ = new EntityDataAccessor<>(17);
    final GameProfile gameProfile;
    final Abilities abilities = new Abilities();

    /**
     * Takes only level and profile; the game's constructor also takes a spawn position and yaw.
     */
    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_20088_().m_135381_(f_36089_, (byte) 0);
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Abilities m_150110_() { return abilities; }

    public void m_6885_() {
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
}
