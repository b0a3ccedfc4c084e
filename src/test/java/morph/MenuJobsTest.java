/*
 * Drives the morph menu end to end through MorphExample. Kills unlock morphs, the morph key opens
 * the screen, and clicks, key presses, typed characters and scrolls go straight to the screen's
 * handlers. Each test then checks the host's text render and the capabilities of the client and
 * server players. The coordinates follow the grid layout in the class comment, and the static
 * helpers here are also used by the other test classes.
 */
package morph;

import static morph.ServerJobsTest.cap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.MorphExample;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/**
 * J1 to J9 and J12 through the menu the morph key opens, on a 480 x 270 screen: the grid's first cell
 * is centred at (60, 94), cells are 56 px apart, the clear button is at (240, 250).
 */
class MenuJobsTest {

    /**
     * "mode full" is set first so that morphing also changes attributes. Each name kills one mob
     * or player and so unlocks it; killing the same mob twice can add a second variant.
     */
    static MorphExample hostWith(String... kills) {
        MorphExample host = new MorphExample();
        host.run("mode full");
        for (String kill : kills) host.run("kill " + kill);
        return host;
    }

    /**
     * Returns whatever screen is open after the key, which is null if the key opened none.
     */
    static Screen open(MorphExample host) {
        host.key("morph");
        return host.mc.f_91080_;
    }

    static String drawn(MorphExample host, int mouseX, int mouseY) {
        return String.join("\n", host.render(mouseX, mouseY));
    }

    /**
     * Throws if the player has had no message yet.
     */
    static String lastMessage(MorphExample host) {
        return host.localPlayer.messages.get(host.localPlayer.messages.size() - 1).getString();
    }

    @Test
    void morphKeyOpensMenuWithTabsGridFooterAndClearButton() {
        MorphExample host = hostWith("sheep", "sheep", "cow");
        Screen menu = open(host);
        assertTrue(menu instanceof MorphMenuScreen);
        // The cow is made a favourite after the menu opens, so the next render puts it first with
        // a star at its top right (76 = 60 + 16). The sheep's variants give the dots on the second
        // cell (132 = 116 + 16).
        cap(host.localPlayer).toggleFavorite(EntityType.f_20557_);
        String screen = drawn(host, 116, 94);
        for (String text : List.of("Morph Menu", "Mobs", "Players", "Search...", "Clear Morph", "[entity minecraft:cow Cow",
                "[entity minecraft:sheep Sheep", "76,72: \u2605", "132,72: \u22ee", "116,104: F: add to favorites",
                "M Menu | N Demorph | ] Next | [ Previous | R Ability | F Favorite")) {
            assertTrue(screen.contains(text), text + " in\n" + screen);
        }
        // Clicking the cow morphs into it and closes the menu. When the menu opens again, the
        // current cell is marked at 38,72.
        menu.m_6375_(60, 94, 0);
        open(host);
        assertTrue(drawn(host, 0, 0).contains("38,72: \u25b6"), "frame on the current morph");
    }

    @Test
    void searchEditsFiltersByNameVariantAndModAndResetsOnTabSwitch() {
        MorphExample host = hostWith("sheep", "cow");
        Screen menu = open(host);
        for (char c : "cow".toCharArray()) menu.m_5534_(c, 0);
        assertFalse(drawn(host, 0, 0).contains("Sheep"));
        // After this key the query reads "co", as the clipboard check below shows, so variant
        // names that contain "co" match again.
        menu.m_7933_(259, 0, 0);
        assertTrue(drawn(host, 0, 0).contains("Sheep {Colo.."), "'co' matches the variant name");
        // With modifier 2 these keys copy the query, select it all, and then paste "@minecraft"
        // over it; an "@" query filters by mod, so both mobs show.
        menu.m_7933_(67, 0, 2);
        assertEquals("co", host.mc.f_91068_.m_90876_());
        menu.m_7933_(65, 0, 2);
        host.mc.f_91068_.m_90911_("@minecraft");
        menu.m_7933_(86, 0, 2);
        String both = drawn(host, 0, 0);
        assertTrue(both.contains("Cow") && both.contains("Sheep"), both);
        // A query that matches nothing shows the empty-list text.
        menu.m_5534_('x', 0);
        assertTrue(drawn(host, 0, 0).contains("No mob morphs unlocked"));
        // Going to Players and back to Mobs clears the query, so the cow matches again.
        menu.m_6375_(295, 30, 0);
        menu.m_6375_(185, 30, 0);
        assertTrue(drawn(host, 0, 0).contains("Cow"), "tab switch cleared the query");
    }

    @Test
    void playersTabShowsUnlockedPlayersWithTheirSkinsFilteredByName() {
        MorphExample host = hostWith("Alex");
        Screen menu = open(host);
        menu.m_6375_(295, 30, 0);
        String screen = drawn(host, 0, 0);
        // Player cells draw the unlocked player at scale 18 with a skin under minecraft:skins/.
        assertTrue(screen.contains("[entity minecraft:player Alex scale 18 skin minecraft:skins/"), screen);
        menu.m_5534_('z', 0);
        assertTrue(drawn(host, 0, 0).contains("No player morphs unlocked"));
    }

    @Test
    void leftClickMorphsIntoMobOnBothSidesAndTrackingClientsLearnIt() {
        MorphExample host = hostWith("cow");
        open(host).m_6375_(60, 94, 0);
        assertNull(host.mc.f_91080_);
        assertEquals(EntityType.f_20557_, cap(host.localPlayer).getCurrentMorph());
        assertEquals(EntityType.f_20557_, cap(host.serverPlayer).getCurrentMorph());
        assertEquals(10.0, host.serverPlayer.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals("Morphed into Cow", lastMessage(host));
        assertEquals(SoundEvents.f_11852_, host.localPlayer.sounds.get(0));

        // Another player on the server. It morphs into a sheep and then a cow, so the client copy
        // of that player holds the cow and the transition records the sheep as the previous morph.
        var alex = host.serverLevel.m_6907_().stream().filter(p -> p != host.serverPlayer).findFirst().orElseThrow();
        MorphManager.onMorphChange(alex, new SyncMorphPacket(alex.m_19879_(), alex.m_20148_(), EntityType.f_20520_));
        MorphManager.onMorphChange(alex, new SyncMorphPacket(alex.m_19879_(), alex.m_20148_(), EntityType.f_20557_));
        var alexOnClient = host.clientLevel.m_46003_(alex.m_20148_());
        assertEquals(EntityType.f_20557_, cap(alexOnClient).getCurrentMorph());
        assertEquals(EntityType.f_20520_, MorphTransition.getPrevMorph(alex.m_20148_()));
    }

    @Test
    void dotsOpenVariantPopupThatScrollsPicksAndCloses() {
        MorphExample host = hostWith("sheep", "sheep");
        Screen menu = open(host);
        // The dots on the first cell open the variant popup. Its rows sit 30 px apart, at 126 and
        // 156.
        menu.m_6375_(78, 76, 0);
        String popup = drawn(host, 0, 0);
        assertTrue(popup.contains("148,126: Sheep {Color:0b}") && popup.contains("148,156: Sheep {Color:14b}"), popup);
        // The list is one pixel taller than the popup, so a wheel step moves it by only that
        // pixel.
        menu.m_6050_(240, 135, -1);
        assertTrue(drawn(host, 0, 0).contains("148,125: Sheep {Color:0b}"), "scrolled by its one spare pixel");
        menu.m_7933_(256, 0, 0);
        assertTrue(drawn(host, 0, 0).contains("Clear Morph"), "Escape closed the popup, not the menu");
        menu.m_6375_(78, 76, 0);
        menu.m_6375_(5, 5, 0);
        assertTrue(drawn(host, 0, 0).contains("Clear Morph"), "an outside click closed it");
        menu.m_6375_(78, 76, 0);
        // A click on the second row picks the red sheep; the server stores that variant's tag.
        menu.m_6375_(240, 160, 0);
        assertEquals("Morphed into Sheep {Color:14b}", lastMessage(host));
        assertEquals(UnlockTest.tag("Color", (byte) 14), cap(host.serverPlayer).getCurrentVariant().getNbtData());
    }

    @Test
    void playerTabClickMorphsIntoPlayer() {
        MorphExample host = hostWith("cow", "Alex");
        // First morph into the cow, then open the menu again, switch to Players and pick the
        // player. The player morph replaces the mob and the maximum health goes back to 20.
        open(host).m_6375_(60, 94, 0);
        Screen menu = open(host);
        menu.m_6375_(295, 30, 0);
        menu.m_6375_(60, 94, 0);
        assertEquals("Alex", cap(host.serverPlayer).getCurrentPlayerMorph().getPlayerName());
        assertEquals("Alex", cap(host.localPlayer).getCurrentPlayerMorph().getPlayerName());
        assertNull(cap(host.serverPlayer).getCurrentMorph());
        assertEquals(20.0, host.serverPlayer.m_21133_(Attributes.f_22276_), 1e-6);
    }

    @Test
    void favouritesToggleByRightClickAndKeySortFirstAndStopAtTheLimit() {
        MorphExample host = hostWith("sheep", "cow");
        Screen menu = open(host);
        // A right click on the second cell, the cow, makes it a favourite on the server. It then
        // moves to the first cell.
        menu.m_6375_(116, 94, 1);
        assertEquals("Added to favorites", lastMessage(host));
        assertTrue(cap(host.serverPlayer).isFavorite(EntityType.f_20557_));
        assertTrue(drawn(host, 0, 0).contains("60,106: [entity minecraft:cow"), "the favourite sorts first");
        host.run("mouse 60 94");
        // With the mouse over the cow, the favourite key removes it again. The character typed
        // with the key must not reach the search box, which still shows its placeholder.
        menu.m_7933_(70, 0, 0);
        menu.m_5534_('f', 0);
        assertEquals("Removed from favorites", lastMessage(host));
        assertFalse(cap(host.serverPlayer).isFavorite(EntityType.f_20557_));
        assertTrue(drawn(host, 0, 0).contains("Search..."), "the key's character was swallowed");

        IMorphCapability client = cap(host.localPlayer);
        // The client's favourites are filled up to LIMIT with other types, so the next right click
        // is refused and the server's favourites stay as they were.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (client.getFavorites().mobs.size() < MorphFavorites.LIMIT && type != EntityType.f_20557_) client.toggleFavorite(type);
        }
        menu.m_6375_(60, 94, 1);
        assertEquals("Favorite limit reached", lastMessage(host));
        assertFalse(cap(host.serverPlayer).isFavorite(EntityType.f_20557_));
    }

    @Test
    void playerFavouriteReachesTheServerByName() {
        MorphExample host = hostWith("Alex");
        Screen menu = open(host);
        menu.m_6375_(295, 30, 0);
        menu.m_6375_(60, 94, 1);
        assertEquals("Added to favorites", lastMessage(host));
        assertTrue(cap(host.serverPlayer).isFavorite(cap(host.serverPlayer).getUnlockedPlayerMorphs().iterator().next()));
        assertTrue(drawn(host, 0, 0).contains("76,72: \u2605"));
    }

    @Test
    void clearButtonAndDemorphKeyClearMorphAndFlight() {
        MorphExample host = hostWith("cow");
        open(host).m_6375_(60, 94, 0);
        host.localPlayer.m_150110_().f_35936_ = true;
        host.serverPlayer.m_150110_().f_35936_ = true;
        // The clear button at (240, 250) clears the morph on both sides, turns off the flight flag
        // and sets health back to 20. The demorph key does the same without the menu.
        open(host).m_6375_(240, 250, 0);
        assertNull(cap(host.localPlayer).getCurrentMorph());
        assertNull(cap(host.serverPlayer).getCurrentMorph());
        assertFalse(host.localPlayer.m_150110_().f_35936_);
        assertFalse(host.serverPlayer.m_150110_().f_35936_);
        assertEquals(20.0, host.serverPlayer.m_21133_(Attributes.f_22276_), 1e-6);
        assertEquals("Morph cleared", lastMessage(host));

        open(host).m_6375_(60, 94, 0);
        host.key("demorph");
        assertNull(cap(host.serverPlayer).getCurrentMorph());
        assertEquals("Morph cleared", lastMessage(host));
    }

    @Test
    void wheelAndScrollbarDragScrollTheGrid() {
        MorphExample host = hostWith();
        // Unlocks every registered type. A window height of 400 at GUI scale 2 gives a 200 px
        // screen, so the grid overflows.
        ForgeRegistries.ENTITY_TYPES.getValues().forEach(cap(host.localPlayer).getUnlockedMorphs()::add);
        host.mc.m_91268_().height = 400;
        Screen menu = open(host);
        assertTrue(drawn(host, 0, 0).contains("60,108: "));
        menu.m_6050_(60, 94, -1);
        // One wheel step up the list moves the first row from 108 to 68.
        assertTrue(drawn(host, 0, 0).contains("60,68: "), "one wheel step is 40 px");
        menu.m_6050_(60, 94, 1);
        // Dragging the scrollbar 100 px down reaches the end, where the row sits 58 px higher, at
        // 50.
        menu.m_6375_(428, 100, 0);
        menu.m_7979_(428, 200, 0, 0, 100);
        menu.m_6348_(428, 200, 0);
        String screen = drawn(host, 0, 0);
        assertTrue(screen.contains("60,50: "), "dragged to the end, 58 px\n" + screen);
    }

    @Test
    void nextAndPreviousKeysStepThroughTheMenuOrderAndWrap() {
        MorphExample host = hostWith("cow", "sheep", "zombie");
        // The zombie is a favourite, so "next" starts there, then goes to the cow; two steps back
        // wrap round to the sheep, the last item.
        cap(host.localPlayer).toggleFavorite(EntityType.f_20501_);
        host.key("next");
        assertEquals(EntityType.f_20501_, cap(host.serverPlayer).getCurrentMorph(), "favourites come first");
        host.key("next");
        assertEquals(EntityType.f_20557_, cap(host.serverPlayer).getCurrentMorph());
        host.key("prev");
        host.key("prev");
        assertEquals(EntityType.f_20520_, cap(host.serverPlayer).getCurrentMorph(), "wrapped to the last");
    }
}
