/*
 * Reacts to Forge game events for players. Every player gets a fresh MorphCapabilityProvider when
 * capabilities are attached. On a clone, the new player receives a full copy of the old player's
 * state, made by writing it out and reading it back. Login sends the player its state. A kill adds
 * the victim to the killer's unlocks and then resends the killer's state, so the client copy
 * follows each change.
 */
package morph;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Common events: the capability on every player, kept through death, sent on login, and unlocks
 * by kills.
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphCommonEventHandler {
    /** Saved-data keys that tell variants of one type apart. */
    private static final String[] VARIANT_KEYS = {"Variant", "variant", "Type", "Color"};

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; other entities get none.
        if (event.getObject() instanceof Player) {
            event.addCapability(MorphCapabilityProvider.ID, new MorphCapabilityProvider());
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Copied by writing the old state out and reading it into the new player, so the two share
        // no sets. If either player lacks the capability, nothing is copied.
        event.getOriginal().getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(old ->
                event.getEntity().getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap ->
                        MorphCapabilityProvider.read(cap, MorphCapabilityProvider.write(old))));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sendState(player);
    }

    /** A player's kill unlocks the victim: a player as a player morph, a mob as its type and variant. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Deaths not credited to a server player are ignored; the host's kill action passes the
        // host player as the source for its kills.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        LivingEntity victim = event.getEntity();
        killer.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (victim instanceof Player player) {
                // Killing oneself adds nothing, but the state is still sent below, because this
                // return leaves only the lambda.
                if (player == killer) return;
                cap.getUnlockedPlayerMorphs().add(new PlayerMorphData(player.m_20148_(), player.m_36316_().getName()));
            } else {
                EntityType<?> type = MorphVariant.normalizeMorphType(victim.m_6095_());
                cap.getUnlockedMorphs().add(type);
                CompoundTag saved = victim.m_20240_(new CompoundTag());
                CompoundTag variant = new CompoundTag();
                // Example: a mob saved with Color 14 gives the variant {Color:14b}. A mob with
                // none of these keys, for which m_6162_ is false, gives an empty tag, so only its
                // type is unlocked.
                for (String key : VARIANT_KEYS) {
                    if (saved.m_128441_(key)) variant.m_128365_(key, saved.m_128423_(key).m_6426_());
                }
                if (victim.m_6162_()) variant.m_128379_("IsBaby", true);
                if (!variant.m_128456_()) cap.getUnlockedVariants().add(new MorphVariant(type, variant));
            }
        });
        sendState(killer);
    }

    static void sendState(ServerPlayer player) {
        // The packet goes only to that player; a player without the capability is sent nothing.
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap ->
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), SyncMorphPacket.currentStatePacket(player, cap)));
    }

    /** No per-player state is kept here, so there is nothing to remove. */
    public static void clearPlayer(UUID uuid) {
    }
}
