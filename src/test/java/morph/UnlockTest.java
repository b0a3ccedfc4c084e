/*
 * Checks how morphs are unlocked and how they are kept. Kills on the server unlock types, variants
 * and players, and these reach the client's copy. The state survives a round trip through
 * MorphCapabilityProvider's write and read, is copied to the new player on respawn, and is sent
 * again on login. The capability holds at most one current morph: a mob type, with or without a
 * variant, or a player.
 */
package morph;

import static morph.ServerJobsTest.cap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import host.MorphExample;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/** J13: unlocks by kill, saved with the player, copied on death, sent to the client on login. */
class UnlockTest {

    /**
     * Builds a tag with one byte entry; MenuJobsTest also uses it to compare sheep colours.
     */
    static CompoundTag tag(String key, byte value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128344_(key, value);
        return tag;
    }

    @Test
    void killUnlocksTypeVariantAndPlayerOnServerAndClient() {
        MorphExample host = new MorphExample();
        assertTrue(MorphCapabilityProvider.MORPH_CAP.isRegistered());
        host.run("kill sheep");
        host.run("kill cow");
        host.run("kill zombie");
        host.run("kill Alex");
        IMorphCapability server = cap(host.serverPlayer);
        IMorphCapability client = cap(host.localPlayer);
        // Every kill unlocks its type, however many kills there are.
        assertEquals(Set.of(EntityType.f_20520_, EntityType.f_20557_, EntityType.f_20501_), server.getUnlockedMorphs());
        CompoundTag baby = new CompoundTag();
        baby.m_128379_("IsBaby", true);
        // The cow carries no variant key; the red sheep and the baby zombie do.
        assertEquals(Set.of(new MorphVariant(EntityType.f_20520_, tag("Color", (byte) 14)), new MorphVariant(EntityType.f_20501_, baby)),
                server.getUnlockedVariants());
        assertEquals("Alex", server.getUnlockedPlayerMorphs().iterator().next().getPlayerName());
        assertEquals(server.getUnlockedMorphs(), client.getUnlockedMorphs());
        assertEquals(server.getUnlockedVariants(), client.getUnlockedVariants());
        assertEquals(server.getUnlockedPlayerMorphs(), client.getUnlockedPlayerMorphs());
    }

    @Test
    void stateSurvivesNbtRoundTripAndDeathClone() {
        MorphExample host = new MorphExample();
        host.run("kill sheep");
        host.run("kill Alex");
        IMorphCapability server = cap(host.serverPlayer);
        server.toggleFavorite(EntityType.f_20520_);
        server.toggleFavorite(server.getUnlockedPlayerMorphs().iterator().next());
        server.setCurrentVariant(server.getUnlockedVariants().iterator().next());

        MorphCapability copy = new MorphCapability();
        // After a round trip through write and read, the copy writes the same tag as the original
        // and keeps the favourites and the current variant.
        MorphCapabilityProvider.read(copy, MorphCapabilityProvider.write(server));
        assertEquals(MorphCapabilityProvider.write(server), MorphCapabilityProvider.write(copy));
        assertEquals(tag("Color", (byte) 14), copy.getCurrentVariant().getNbtData());
        assertEquals(EntityType.f_20520_, copy.getCurrentMorph());
        assertTrue(copy.isFavorite(EntityType.f_20520_));

        // Login sends the saved state to the client.
        cap(host.localPlayer).getUnlockedMorphs().clear();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.serverPlayer));
        assertEquals(MorphCapabilityProvider.write(server), MorphCapabilityProvider.write(cap(host.localPlayer)));

        host.respawn();
        // After respawn the server has a new capability object that holds the same state.
        assertNotSame(server, cap(host.serverPlayer));
        assertEquals(MorphCapabilityProvider.write(server), MorphCapabilityProvider.write(cap(host.serverPlayer)));
    }

    @Test
    void currentMorphIsATypeWithOneVariantOrAPlayerNeverBoth() {
        MorphCapability cap = new MorphCapability();
        // Setting a variant also sets its type. Setting a type clears the variant, and a player
        // morph and a mob morph replace each other.
        cap.setCurrentVariant(new MorphVariant(EntityType.f_20520_, tag("Color", (byte) 14)));
        assertEquals(EntityType.f_20520_, cap.getCurrentMorph());
        cap.setCurrentMorph(EntityType.f_20557_);
        assertNull(cap.getCurrentVariant());
        cap.setCurrentPlayerMorph(new PlayerMorphData(UUID.randomUUID(), "Alex"));
        assertNull(cap.getCurrentMorph());
        cap.setCurrentMorph(EntityType.f_20557_);
        assertNull(cap.getCurrentPlayerMorph());
    }
}
