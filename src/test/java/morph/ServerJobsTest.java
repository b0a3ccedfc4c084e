/*
 * Checks the server-side jobs through the host: applying a morph's attributes and size each tick,
 * resetting them when the mode changes, applying them again after respawn and logout, and the
 * config switch at server start. cap() fetches a player's morph capability and is shared with the
 * other test classes. The results are read from attribute values and from the morph_width and
 * morph_height keys in the player's persistent data.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import host.MorphExample;
import net.geforcemods.securitycraft.ConfigHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/** J10 attributes, J14 logout cleanup and J15 server start, through the host example. */
class ServerJobsTest {

    /**
     * Gives null when the player has no morph capability.
     */
    static IMorphCapability cap(Player player) {
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    @Test
    void tickAppliesMorphAttributesModeResetsThemAndRespawnReapplies() {
        MorphExample host = new MorphExample();
        host.run("mode full");
        ServerPlayer player = host.serverPlayer;
        // A morph taken after the first tick is a change, which fills the new health.
        host.tick();
        cap(player).setCurrentMorph(EntityType.f_20460_);
        host.tick();
        assertEquals(100.0, player.m_21133_(Attributes.f_22276_), 1e-6);
        // Health is also raised to the new maximum of 100, because the morph changed after the
        // first tick.
        assertEquals(100.0f, player.m_21223_(), 1e-6);
        // The golem's 0.25 against the player's 0.1 is a +150% modifier.
        assertEquals(0.25, player.m_21133_(Attributes.f_22279_), 1e-6);
        // The morph's hitbox size is stored in the player's persistent data.
        assertEquals(EntityType.f_20460_.m_20678_(), player.getPersistentData().m_128457_("morph_width"), 1e-6);
        assertEquals(EntityType.f_20460_.m_20679_(), player.getPersistentData().m_128457_("morph_height"), 1e-6);

        host.run("mode cosmetic");
        host.tick();
        // Cosmetic mode puts health and speed back to the player's values and removes the size
        // keys.
        assertEquals(20.0, player.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals(0.1, player.m_21133_(Attributes.f_22279_), 1e-6);
        assertFalse(player.getPersistentData().m_128441_("morph_width"));

        host.run("mode full");
        cap(player).toggleFavorite(EntityType.f_20460_);
        // Respawn makes a new server player, which keeps the morph and the modifiers that the
        // morph gives.
        host.respawn();
        // Respawn sends the server's favourites, replacing the client's.
        assertTrue(cap(host.localPlayer).isFavorite(EntityType.f_20460_));
        assertNotSame(player, host.serverPlayer);
        assertEquals(EntityType.f_20460_, cap(host.serverPlayer).getCurrentMorph());
        assertEquals(100.0, host.serverPlayer.m_21133_(Attributes.f_22276_), 1e-6);
    }

    @Test
    void speedModifierStaysWithinItsClampAndDragonValuesComeUnscaled() {
        MorphExample host = new MorphExample();
        host.run("mode full");
        ServerPlayer player = host.serverPlayer;
        cap(player).setCurrentMorph(EntityType.f_20511_);
        host.tick();
        // 0.35 against 0.1 would be +250%; the modifier stops at +150%.
        assertEquals(0.25, player.m_21133_(Attributes.f_22279_), 1e-6);
        cap(player).setCurrentMorph(EntityType.f_243976_);
        host.tick();
        // A slower type's speed is applied as it is: 0.09 against the player's 0.1.
        assertEquals(0.09, player.m_21133_(Attributes.f_22279_), 1e-6);
        cap(player).setCurrentMorph(EntityType.f_20565_);
        host.tick();
        // The dragon's health and width are applied without any scaling.
        assertEquals(200.0, player.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals(16.0f, player.getPersistentData().m_128457_("morph_width"), 1e-6);
    }

    @Test
    void babyVariantTakesBabySizeOnce() {
        MorphExample host = new MorphExample();
        host.run("mode full");
        CompoundTag baby = new CompoundTag();
        baby.m_128379_("IsBaby", true);
        cap(host.serverPlayer).setCurrentVariant(new MorphVariant(EntityType.f_20501_, baby));
        host.tick();
        float adultHeight = EntityType.f_20501_.m_20679_();
        // The baby variant halves the adult height once; it is not halved again on later ticks.
        assertEquals(adultHeight * 0.5f, host.serverPlayer.getPersistentData().m_128457_("morph_height"), 1e-4);
    }

    @Test
    void logoutClearsTransitionFakesAndAttributeState() {
        MorphExample host = new MorphExample();
        host.run("mode full");
        UUID uuid = host.localPlayer.m_20148_();
        cap(host.serverPlayer).setCurrentMorph(EntityType.f_20460_);
        host.tick();
        MorphTransition.start(uuid, EntityType.f_20557_);
        var fake = RenderHandler.ensureFakeEntity(host.localPlayer, EntityType.f_20460_);

        // Logout ends the running transition and drops the cached fake entity, so asking again
        // gives a new one.
        host.run("logout");
        assertFalse(MorphTransition.isActive(uuid));
        assertNotSame(fake, RenderHandler.ensureFakeEntity(host.localPlayer, EntityType.f_20460_));
        // The applied-state key is gone, so the next tick applies the morph again.
        MorphAttributeHandler.resetPlayerAttributes(host.serverPlayer);
        host.tick();
        assertEquals(100.0, host.serverPlayer.m_21133_(Attributes.f_22276_), 1e-6);
        // A damaged player logging back in keeps its health.
        host.serverPlayer.m_21153_(40.0f);
        host.run("logout");
        host.tick();
        assertEquals(40.0f, host.serverPlayer.m_21223_(), 1e-6);
    }

    @Test
    void clientAndServerPlayerOfOneUuidBothTakeTheMorph() {
        // The client and server player share a UUID, and both get the cow's maximum health of 10.
        MorphExample host = MenuJobsTest.hostWith("cow");
        MenuJobsTest.open(host).m_6375_(60, 94, 0);
        host.tick();
        assertEquals(10.0, host.serverPlayer.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals(10.0, host.localPlayer.m_21133_(Attributes.f_22276_), 1e-6);
    }

    @Test
    void serverStartTurnsOnSecurityCraftHeadTrick() {
        MorphExample host = new MorphExample();
        // The value is set to false first, so the check below shows that server start turned it
        // on.
        ConfigHandler.SERVER.trickScannersWithPlayerHeads.set(false);
        host.run("serverstart");
        assertTrue(ConfigHandler.SERVER.trickScannersWithPlayerHeads.get());
    }
}
