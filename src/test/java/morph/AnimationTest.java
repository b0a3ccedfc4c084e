/*
 * Checks that a client tick copies the morphed player's swing, pose and equipment onto the fake
 * entity drawn in its place, and that the world render cross-fades the old and new morph by scale.
 * The helpers come from MenuJobsTest (hostWith, open) and ServerJobsTest (cap). world() cuts the
 * host's text render down to its "world: " lines, so menu and HUD text can't affect the checks.
 */
package morph;

import static morph.MenuJobsTest.hostWith;
import static morph.MenuJobsTest.open;
import static morph.ServerJobsTest.cap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.MorphExample;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J11: each client tick mirrors the morphed player onto its fake, which is drawn in the player's place. */
class AnimationTest {

    static List<String> world(MorphExample host) {
        return host.render(0, 0).stream().filter(line -> line.startsWith("world: ")).toList();
    }

    @Test
    void tickMirrorsPlayerOntoFakeAndRenderBlendsFromThePreviousMorph() {
        MorphExample host = hostWith("cow", "pufferfish");
        // Clicks the first grid cell, the cow, which was unlocked first.
        open(host).m_6375_(60, 94, 0);
        host.localPlayer.f_20911_ = true;
        host.localPlayer.f_20913_ = 3;
        host.localPlayer.m_20124_(Pose.CROUCHING);
        host.localPlayer.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42386_));
        host.tick();
        LivingEntity fake = (LivingEntity) RenderHandler.ensureFakeEntity(host.localPlayer, EntityType.f_20557_);
        assertTrue(fake.f_20911_);
        assertEquals(3, fake.f_20913_);
        assertEquals(0.5f, fake.f_20921_, 1e-6);
        assertEquals(Pose.CROUCHING, fake.m_20089_());
        assertEquals(Items.f_42386_, fake.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // The fake cow is drawn, and so is the local player's own line.
        assertEquals(List.of("world: minecraft:cow Cow scale 1.0", "world: minecraft:player Alex scale 1.0"), world(host));

        // The second cell, 56 px to the right, holds the pufferfish; switching to it starts the
        // transition away from the cow.
        open(host).m_6375_(116, 94, 0);
        host.run("tick 5");
        // After 5 ticks the cow is drawn at 0.75 and the pufferfish at 0.25; after 20 ticks in
        // all, only the pufferfish is left.
        assertEquals(List.of("world: minecraft:cow Cow scale 0.75", "world: minecraft:pufferfish Pufferfish scale 0.25",
                "world: minecraft:player Alex scale 1.0"), world(host));
        host.run("tick 15");
        assertEquals(List.of("world: minecraft:pufferfish Pufferfish scale 1.0", "world: minecraft:player Alex scale 1.0"), world(host));
    }

    @Test
    void playerMorphMirrorsOntoFakePlayerDrawnWithItsSkin() {
        MorphExample host = hostWith("Alex");
        // (295, 30) is the Players tab. The next line clicks the first cell on the screen that is
        // open now.
        open(host).m_6375_(295, 30, 0);
        host.mc.f_91080_.m_6375_(60, 94, 0);
        host.localPlayer.m_20124_(Pose.CROUCHING);
        host.localPlayer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
        host.tick();
        PlayerMorphData alex = cap(host.localPlayer).getCurrentPlayerMorph();
        var fake = RenderHandler.ensureFakePlayer(host.localPlayer, alex).fakePlayer;
        assertEquals(Pose.CROUCHING, fake.m_20089_());
        assertEquals(Items.f_42386_, fake.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        // The fake player takes the slim model and a skin path, not the local player's defaults.
        assertEquals("slim", fake.m_108564_());
        assertTrue(fake.m_108560_().toString().startsWith("minecraft:skins/"));
        // One line is the fake player and one is the local player; both carry the same name.
        assertEquals(List.of("world: minecraft:player Alex scale 1.0", "world: minecraft:player Alex scale 1.0"), world(host));
    }

    @Test
    void movingFakeKeepsItsTypesSpeedMultiplierAndAShulkerDoesNotWalk() {
        MorphExample host = hostWith();
        cap(host.localPlayer).setCurrentMorph(EntityType.f_20516_);
        host.localPlayer.f_267362_.m_267566_(0.5f, 1.0f);
        host.localPlayer.m_20256_(new Vec3(0.2, 0, 0));
        host.tick();
        // The pufferfish steps twice as fast as the player.
        assertEquals(1.0f, ((LivingEntity) RenderHandler.ensureFakeEntity(host.localPlayer, EntityType.f_20516_)).f_267362_.m_267731_(), 1e-6);
        cap(host.localPlayer).setCurrentMorph(EntityType.f_20521_);
        host.tick();
        // Whatever the player's walk speed, the shulker's fake stays at 0.
        assertEquals(0.0f, ((LivingEntity) RenderHandler.ensureFakeEntity(host.localPlayer, EntityType.f_20521_)).f_267362_.m_267731_(), 1e-6);
    }
}
