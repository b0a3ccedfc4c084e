// Game stand-in: only members this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.*;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    final EntityType<?> type;
    final Level level;
    final SynchedEntityData entityData = new SynchedEntityData();
    final CompoundTag persistentData = new CompoundTag();
    final CompoundTag savedData;
    final List<ICapabilityProvider> capabilities = new ArrayList<>();
    int id = NEXT_ID.incrementAndGet();
    UUID uuid = UUID.randomUUID();
    double x, y, z;
    float yRot, xRot, width, height;
    Vec3 deltaMovement = Vec3.f_82478_;
    AABB boundingBox;
    Pose pose = Pose.STANDING;
    boolean shiftKeyDown, sprinting, swimming, onGround, noGravity, invulnerable, removed;
    public float f_19859_, f_19860_;
    public int f_19797_;
    public boolean f_19794_;
    protected boolean f_19798_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.savedData = type.defaults.m_6426_();
        m_6210_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.addAll(event.getCapabilities().values());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public Component m_7755_() { return type.m_20676_(); }
    public CompoundTag getPersistentData() { return persistentData; }
    public SynchedEntityData m_20088_() { return entityData; }
    /**
     * Writes only the stored key map into the tag, while the game also saves position, motion,
     * rotation and UUID.
     */
    public CompoundTag m_20240_(CompoundTag tag) { return tag.m_128391_(savedData); }
    /**
     * Merges keys into that map and nothing else, so position and UUID stay as they were, unlike
     * the game's load.
     */
    public void m_20258_(CompoundTag tag) { savedData.m_128391_(tag); }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean m_6084_() { return !removed; }
    public boolean m_20069_() { return f_19798_; }
    public float m_20205_() { return width; }
    public float m_20206_() { return height; }
    /**
     * A fixed 85% of height for every entity, which is the game's default, but the game lets types
     * override it; a standing player has 1.62 there rather than 1.53.
     */
    public float m_20192_() { return height * 0.85f; }

    public void m_6210_() {
        float scale = this instanceof LivingEntity living ? living.m_6134_() : 1;
        width = type.m_20678_() * scale;
        height = type.m_20679_() * scale;
        m_6034_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        boundingBox = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double m_20280_(Entity o) { return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z); }
    public AABB m_20191_() { return boundingBox; }
    public void m_20011_(AABB box) { boundingBox = box; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_146867_() {
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean b) { shiftKeyDown = b; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    public boolean m_6069_() { return swimming; }
    public void m_20282_(boolean b) { swimming = b; }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean b) { onGround = b; }
    public void m_20242_(boolean b) { noGravity = b; }
    public void m_20331_(boolean b) { invulnerable = b; }
    public boolean m_5833_() { return false; }
    /**
     * Only counts ticks here, while the game's tick also runs the entity's base update.
     */
    public void m_8119_() { f_19797_++; }
}
