/*
 * Replaces a morphed player's drawing with a per-player fake: either a mob entity of the morph
 * type or a fake client player that carries the target's skin. Fakes are cached by the real
 * player's UUID and rebuilt only when the morph type or target changes; clearPlayer and resetCache
 * drop them. In onRenderPlayer, the previous morph's fake shrinks with the transition's progress
 * while the new one grows, and the player's own drawing is cancelled only when a current fake
 * exists. Helpers copy water state and skin layers onto fakes through reflection, and draw a
 * living entity inside a menu cell.
 */
package morph;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Keeps each morphed player's fake entity or fake player and draws it in the player's place,
 * blending from the previous morph while a transition runs.
 */
public class RenderHandler {
    /**
     * Holds one mob fake per player; a player morph uses fakePlayers instead, so one player may
     * have an entry in both maps.
     */
    private static final Map<UUID, Entity> fakeEntities = new ConcurrentHashMap<>();
    /**
     * Keyed by the real player's UUID; the stored data records which target the fake shows.
     */
    private static final Map<UUID, FakePlayerMorph> fakePlayers = new ConcurrentHashMap<>();
    /** The previous morph's fake, kept while that player's transition runs. */
    private static final Map<UUID, Entity> prevFakes = new ConcurrentHashMap<>();
    /**
     * The last water state seen for each player; a missing entry counts as not in water.
     */
    private static final Map<UUID, Boolean> waterStates = new ConcurrentHashMap<>();
    /** Skin model ("default" or "slim") by the morph target's UUID. */
    private static final Map<UUID, String> fakePlayerModels = new ConcurrentHashMap<>();

    public static class FakePlayerMorph {
        public final PlayerMorphData data;
        public final AbstractClientPlayer fakePlayer;

        FakePlayerMorph(PlayerMorphData data, AbstractClientPlayer fakePlayer) {
            this.data = data;
            this.fakePlayer = fakePlayer;
        }
    }

    /** Drops every cached fake; the next tick or frame builds them again. */
    public static void resetCache() {
        // waterStates and fakePlayerModels are kept through a reset.
        fakeEntities.clear();
        fakePlayers.clear();
        prevFakes.clear();
    }

    public static void clearPlayer(UUID uuid) {
        fakeEntities.remove(uuid);
        fakePlayers.remove(uuid);
        prevFakes.remove(uuid);
        // fakePlayerModels is keyed by target and is left in place.
        waterStates.remove(uuid);
    }

    /** The player's fake of that type, made anew when the type changed. Null when the type makes none. */
    public static Entity ensureFakeEntity(Player player, EntityType<?> type) {
        Entity fake = fakeEntities.get(player.m_20148_());
        // Only the type is compared, so a change to another variant of the same type keeps the old
        // fake.
        if (fake == null || fake.m_6095_() != type) {
            fake = type.m_20615_(player.m_9236_());
            // Nothing is cached when creation fails, so the next frame tries again.
            if (fake == null) return null;
            fakeEntities.put(player.m_20148_(), fake);
        }
        return fake;
    }

    public static FakePlayerMorph ensureFakePlayer(Player player, PlayerMorphData data) {
        FakePlayerMorph fake = fakePlayers.get(player.m_20148_());
        // Compared through PlayerMorphData.equals, which uses only the target UUID, so a new skin
        // for the same target keeps the old fake.
        if (fake == null || !fake.data.equals(data)) {
            fake = new FakePlayerMorph(data, newFakePlayer(player, data));
            fakePlayers.put(player.m_20148_(), fake);
        }
        return fake;
    }

    private static AbstractClientPlayer newFakePlayer(Player player, PlayerMorphData data) {
        // The skin lookup and model registration run before the profile is built, so
        // resolveProfile includes any skin found and the model override below finds its entry.
        MorphSkinResolver.ensureSkin(data);
        registerFakePlayerModel(data);
        return new AbstractClientPlayer((ClientLevel) player.m_9236_(), data.resolveProfile()) {
            @Override
            public boolean m_5833_() {
                return false;
            }

            @Override
            public boolean m_7500_() {
                return false;
            }

            @Override
            public ResourceLocation m_108560_() {
                // When the lookup gives null, this falls back to a default skin chosen by the
                // fake's UUID; it runs on every call, so a later non-null result replaces the
                // fallback.
                ResourceLocation loc = Minecraft.m_91087_().m_91109_().m_240306_(this.m_36316_());
                return loc != null ? loc : DefaultPlayerSkin.m_118627_(this.m_20148_());
            }

            @Override
            public String m_108564_() {
                // Falls back to "default" when no model has been registered for that UUID.
                String model = getFakePlayerModelName(this.m_20148_());
                return model != null ? model : "default";
            }
        };
    }

    public static void updateWaterState(Player player) {
        waterStates.put(player.m_20148_(), player.m_20069_());
    }

    public static boolean isWaterState(UUID uuid) {
        return waterStates.getOrDefault(uuid, false);
    }

    /**
     * Looked up once and cached; while it is still null, every call tries the lookup again.
     */
    private static Field wasTouchingWater;

    /** A water mob's fake is in water exactly when its player is, so it swims or flops as they do. */
    public static void applyWaterStateToFake(LivingEntity fake, boolean inWater) {
        // Any reflection failure is swallowed, and the fake's water state is then left as it was.
        try {
            if (wasTouchingWater == null) {
                wasTouchingWater = Entity.class.getDeclaredField("f_19798_");
                wasTouchingWater.setAccessible(true);
            }
            wasTouchingWater.setBoolean(fake, inWater);
        } catch (Exception ignored) {
        }
    }

    /** Draws the entity standing in a size x size cell at x, y, facing the mouse. */
    public static void renderEntityInInventory(GuiGraphics guiGraphics, int x, int y, int size, LivingEntity entity, int mouseX, int mouseY) {
        // The tallest side fills the cell above the 14 px name line.
        int scale = (int) ((size - 14) / Math.max(0.5f, Math.max(entity.m_20205_(), entity.m_20206_())));
        // Example: a 64 px cell holding an entity 0.6 wide and 1.8 tall gives scale (64 - 14) /
        // 1.8 = 27 after truncation; the 0.5 floor stops very small entities from scaling up
        // without bound.
        float centerX = x + size / 2.0f;
        // The feet sit 12 px above the cell's bottom, and the look direction comes from the
        // mouse's offset to the cell's centre and to a point one third of the way down.
        InventoryScreen.m_274545_(guiGraphics, (int) centerX, y + size - 12, scale, centerX - mouseX, y + size / 3.0f - mouseY, entity);
    }

    public static String getFakePlayerModelName(UUID uuid) {
        return fakePlayerModels.get(uuid);
    }

    public static void registerFakePlayerModel(PlayerMorphData data) {
        fakePlayerModels.put(data.getPlayerUUID(), data.getSkinModel());
    }

    /**
     * Read once from Player's static field through reflection; while it is null, every call tries
     * again, and failures are swallowed.
     */
    private static EntityDataAccessor<Byte> modelParts;

    /** Shows the same skin layers (hat, jacket, sleeves...) on the fake as on the player. */
    @SuppressWarnings("unchecked")
    public static void syncPlayerModelParts(Player player, AbstractClientPlayer fake) {
        try {
            if (modelParts == null) {
                Field field = Player.class.getDeclaredField("f_36089_");
                field.setAccessible(true);
                modelParts = (EntityDataAccessor<Byte>) field.get(null);
            }
            // The player's current byte is copied on each call, so layer changes reach the fake
            // the next time this runs.
            fake.m_20088_().m_135381_(modelParts, player.m_20088_().m_135370_(modelParts));
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the morph's fake instead of the player. During a transition the previous morph is drawn
     * too, shrinking as the new one grows; a player with no morph is then drawn as usual.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        UUID uuid = player.m_20148_();
        IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return;
        float progress = MorphTransition.getProgress(uuid);
        if (MorphTransition.isActive(uuid)) {
            // The previous fake is built once per transition and kept in prevFakes until the first
            // frame without an active transition.
            Entity prev = prevFakes.computeIfAbsent(uuid, k -> newPrevFake(player));
            // Example: at progress 0.25 the previous morph draws at scale 0.75 and the new one at
            // 0.25.
            draw(event, prev, 1.0f - progress);
        } else {
            // Dropped here so that a later transition builds its own previous fake instead of
            // reusing this one.
            prevFakes.remove(uuid);
        }
        Entity current = cap.getCurrentPlayerMorph() != null ? ensureFakePlayer(player, cap.getCurrentPlayerMorph()).fakePlayer
                : cap.getCurrentMorph() != null ? ensureFakeEntity(player, cap.getCurrentMorph()) : null;
        // With no current morph nothing is cancelled, so the real player is drawn as usual, after
        // any previous fake drawn above.
        if (current == null) return;
        // Cancelling stops the normal player render; the fakes are drawn into the event's pose
        // stack and buffers instead.
        event.setCanceled(true);
        // Outside a transition the current fake draws at full size, whatever progress returned.
        draw(event, current, MorphTransition.isActive(uuid) ? progress : 1.0f);
    }

    private static Entity newPrevFake(Player player) {
        UUID uuid = player.m_20148_();
        // A previous player morph takes precedence over a previous mob type; the fake built for it
        // is not stored in fakePlayers.
        if (MorphTransition.getPrevPlayer(uuid) != null) return newFakePlayer(player, MorphTransition.getPrevPlayer(uuid));
        EntityType<?> type = MorphTransition.getPrevMorph(uuid);
        // May be null, for example when the previous state had no morph; draw then skips it, and
        // computeIfAbsent stores nothing, so it is tried again on the next frame.
        Entity fake = type != null ? type.m_20615_(player.m_9236_()) : null;
        MorphVariant variant = MorphTransition.getPrevVariant(uuid);
        if (fake instanceof LivingEntity living && variant != null) {
            MorphVariantHandler.applyVariantToEntity(living, type, variant.getNbtData());
        }
        return fake;
    }

    private static void draw(RenderPlayerEvent.Pre event, Entity entity, float scale) {
        if (entity == null) return;
        PoseStack pose = event.getPoseStack();
        // The push and pop bracket the scale so that it does not carry over into the rest of the
        // frame's drawing.
        pose.m_85836_();
        pose.m_85841_(scale, scale, scale);
        // Drawn at zero offset in the event's pose, facing the real player's yaw, with the event's
        // partial tick and light.
        Minecraft.m_91087_().m_91290_().m_114384_(entity, 0.0, 0.0, 0.0, event.getEntity().m_146908_(),
                event.getPartialTick(), pose, event.getMultiBufferSource(), event.getPackedLight());
        pose.m_85849_();
    }
}
