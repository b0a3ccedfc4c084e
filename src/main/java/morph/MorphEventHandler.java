/*
 * Runs once per client tick at the END phase: it first advances every morph transition, then, when
 * a local player exists, handles every queued press of the mod's keys. The morph key opens the
 * menu. The demorph, next and previous keys build a menu that is set up but never shown, so they
 * go through the same clear and select paths as clicking. The static onSync methods are queued
 * onto the main thread by the packet handlers and write server data into the capability, starting
 * a transition for other players before the new morph is read.
 */
package morph;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client tick: advances morph transitions and handles the mod's keys. Also applies the server's
 * morph packets on the client.
 */
public class MorphEventHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so transitions advance once per tick and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Transitions advance even when there is no local player, because this call comes before
        // the null check below.
        MorphTransition.tickAll();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Each while loop drains every queued press of its key in this tick, so two quick presses
        // are both handled.
        while (KeyBindings.MORPH_KEY.m_90859_()) {
            mc.m_91152_(new MorphMenuScreen());
        }
        while (KeyBindings.DEMORPH_KEY.m_90859_()) {
            menu(mc).clearButton.m_5691_();
        }
        while (KeyBindings.NEXT_MORPH_KEY.m_90859_()) {
            step(mc, 1);
        }
        while (KeyBindings.PREV_MORPH_KEY.m_90859_()) {
            step(mc, -1);
        }
    }

    /** A menu that is set up but not shown, so keys act through the menu's own rules. */
    private static MorphMenuScreen menu(Minecraft mc) {
        MorphMenuScreen menu = new MorphMenuScreen();
        // The menu is initialised at the window's size so that its widgets and filtered list are
        // built as they would be in the shown menu.
        menu.m_6575_(mc, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
        return menu;
    }

    /** Morphs into the next (or previous) mob of the menu's list, wrapping around. */
    private static void step(Minecraft mc, int direction) {
        MorphMenuScreen menu = menu(mc);
        List<Object> entries = menu.getFilteredMorphEntries();
        if (entries.isEmpty()) return;
        EntityType<?> current = mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph).orElse(null);
        // The last matching entry wins, and a variant entry matches by its type; with several
        // variants of the current type, the index lands on the last of them.
        int index = -1;
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            if ((entry instanceof MorphVariant v ? v.getType() : entry) == current) index = i;
        }
        // With no current entry, next starts at the first and previous at the last.
        Object next = entries.get(Math.floorMod((index < 0 && direction < 0 ? 0 : index) + direction, entries.size()));
        if (next instanceof MorphVariant variant) {
            menu.selectVariantMorph(variant);
        } else {
            menu.selectMobMorph((EntityType<?>) next);
        }
    }

    /** A morph packet from the server. A remote player's change starts its transition. */
    static void onSyncMorph(SyncMorphPacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        Entity entity = mc.f_91073_ != null ? mc.f_91073_.m_6815_(msg.entityId) : null;
        if (!(entity instanceof Player player)) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            // A packet that carries full state replaces the whole capability, and no transition
            // starts.
            if (msg.state != null) {
                MorphCapabilityProvider.read(cap, msg.state);
                return;
            }
            // The local player never gets a transition here; only other players do.
            if (player != mc.f_91074_) {
                UUID uuid = player.m_20148_();
                // The transition is started from the capability's values before readMorph
                // overwrites them, so it captures the previous morph.
                if (cap.getCurrentMorph() != null) {
                    MorphTransition.start(uuid, cap.getCurrentMorph(), cap.getCurrentVariant());
                } else if (cap.getCurrentPlayerMorph() != null) {
                    MorphTransition.start(uuid, cap.getCurrentPlayerMorph());
                }
                // The remote player's cached fakes are dropped so that the renderer builds fakes
                // for the new morph and, while the transition runs, for the previous one.
                RenderHandler.clearPlayer(uuid);
            }
            MorphCapabilityProvider.readMorph(cap, msg.morph);
        });
    }

    static void onSyncFavorites(SyncFavoritesPacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap ->
                MorphCapabilityProvider.readFavorites(cap.getFavorites(), msg.favorites));
    }

    public static void clearAnimationCache(int entityId) {
        MorphAnimationTickHandler.clearPlayer(entityId);
    }

    /** No per-player state is kept here, so there is nothing to remove. */
    public static void clearPlayer(UUID uuid) {
    }
}
