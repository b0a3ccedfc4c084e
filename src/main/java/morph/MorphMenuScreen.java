/*
 * Client screen that lists the player's unlocked mob morphs and player morphs in a seven-column
 * scrollable grid, with two tabs, a search field, a clear button and a variant picker popup. Every
 * frame and every input event rebuilds the filtered list from the player's morph capability, so
 * the grid geometry used in rendering, clicking, favouriting and scrolling must stay identical for
 * hit tests to match what is drawn. Left click selects a morph, while right click or the favourite
 * key toggles a favourite. A selection updates the capability locally, resets render caches, sends
 * a sync packet to the server and then closes the screen. Preview entities are built lazily per
 * entry, kept in three caches, and discarded in m_7379_.
 */
package morph;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Main morph menu GUI screen with mob/player morph selection
 */
@ParametersAreNonnullByDefault
public class MorphMenuScreen extends Screen {

    /**
     * Vertical scroll of the grid in pixels; each cell's y is shifted up by this value. The wheel
     * and drag handlers keep it between 0 and the current max scroll, and tab switches and search
     * edits reset it to 0 so a shorter list never leaves the view past its end.
     */
    private int scrollOffset = 0;
    /**
     * Side of each square cell in pixels. The label, the favourite marker, the variant marker and
     * the current-morph frame are all placed as offsets from it.
     */
    private static final int ITEM_SIZE = 48;
    /**
     * Gap between cells, so the pitch of one row or column is ITEM_SIZE + ITEM_SPACING = 56 px.
     */
    private static final int ITEM_SPACING = 8;
    /**
     * Columns per row. Entry i sits at row i / 7 and column i % 7, so entry 9 lands at row 1,
     * column 2.
     */
    private static final int COLS = 7;
    private static final int PADDING = 16;
    @SuppressWarnings("unused")
    private int selectedIndex = -1;
    @SuppressWarnings("unused")
    private int animationTickCounter = 0;
    /**
     * Preview entity per plain entity type. It is created the first time the cell is drawn and
     * reused on every later frame, then discarded and cleared in m_7379_.
     */
    private final Map<EntityType<?>, LivingEntity> entityCache = new ConcurrentHashMap<>();
    /**
     * Preview entity per variant, built with that variant's NBT applied. Because it is a map key,
     * MorphVariant's equals and hashCode decide when two variants share one preview.
     */
    private final Map<MorphVariant, LivingEntity> variantEntityCache = new ConcurrentHashMap<>();
    /**
     * Fake player per player morph, built with the resolved profile and skin data the first time
     * its cell is drawn.
     */
    private final Map<PlayerMorphData, FakePlayerEntry> playerCache = new ConcurrentHashMap<>();
    /**
     * True only between a left press on the scrollbar and the left release. m_7979_ acts only
     * while it is set.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse y and scroll offset captured at press time. Each drag event recomputes the offset from
     * this anchor instead of adding per-event deltas, so rounding errors do not build up while
     * dragging.
     */
    private double dragStartY = 0;
    private int dragStartScrollOffset = 0;
    private PassiveEditBox searchBox;
    /**
     * Query that drives all filtering. Typed characters, pastes and deletions change this string
     * first and then copy it into the box. Edits made inside the box come back through the
     * responder in lowercase.
     */
    private String searchText = "";
    Button clearButton;
    /**
     * Only 0 (mob morphs) and 1 (player morphs) are ever assigned. Rendering treats any value
     * other than 0 as the player tab.
     */
    private int activeTab = 0;
    /**
     * Set when the favourite key is handled in m_7933_, so that the character event from the same
     * key press is swallowed by m_5534_ instead of being added to the search text.
     */
    private boolean suppressNextCharTyped = false;
    private DarkButton mobTabButton;
    private DarkButton playerTabButton;
    /**
     * While true the popup takes over rendering, clicks, wheel scrolling and key 256, and the grid
     * is neither drawn nor hit-tested.
     */
    private boolean variantPopupOpen = false;
    /**
     * Tooltip lines recorded by the cell renderers for the hovered cell. m_88315_ draws and clears
     * them after the scissored grid is finished, so the tooltip is not clipped to the grid; null
     * means no cell was hovered this frame.
     */
    private List<Component> favTooltipText = null;
    /**
     * Variants listed in the popup. They are sorted by display name when the popup opens and
     * copied, so later changes to the source list do not reach the popup.
     */
    private List<MorphVariant> popupVariants = new ArrayList<>();
    private int popupX = 0;
    private int popupY = 0;
    /**
     * Popup list scroll in pixels. It is clamped against getPopupMaxScroll on every draw and on
     * every click.
     */
    private int popupScrollOffset = 0;

    public MorphMenuScreen() {
        super(Component.m_237115_("morph.gui.title"));
    }

    /**
     * Builds the widgets: two 100 px tab buttons centred on f_96543_ with a 10 px gap between
     * them, the search box at y 48, and the clear button near the bottom. Because searchText is a
     * field and is pushed into the new box, the query survives this method running again on the
     * same screen.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int tabWidth = 100;
        int tabY = 20;

        // Switching tabs resets the scroll and clears the search, so neither the old offset nor
        // the old query carries over to the other list.
        this.mobTabButton = new DarkButton(this.f_96543_ / 2 - tabWidth - 5, tabY, tabWidth, 20, Component.m_237115_("morph.gui.tabs.mobs"), button -> {
            this.activeTab = 0;
            this.scrollOffset = 0;
            this.resetSearchBox();
        });
        this.playerTabButton = new DarkButton(this.f_96543_ / 2 + 5, tabY, tabWidth, 20, Component.m_237115_("morph.gui.tabs.players"), button -> {
            this.activeTab = 1;
            this.scrollOffset = 0;
            this.resetSearchBox();
        });
        this.m_142416_(this.mobTabButton);
        this.m_142416_(this.playerTabButton);

        // The box is 220 px wide, centred, and placed at y 48, just above the grid top of 70.
        this.searchBox = new PassiveEditBox(this.f_96547_, (this.f_96543_ - 220) / 2, 48, 220, 20, Component.m_237115_("morph.gui.search"));
        this.searchBox.m_94199_(32);
        this.searchBox.m_257771_(Component.m_237115_("morph.gui.search"));
        this.searchBox.m_94144_(this.searchText);
        // Any edit made in the box is lowercased into searchText and scrolls back to the top. The
        // filters compare this string against lowercased names.
        this.searchBox.m_94151_(text -> {
            this.searchText = text.toLowerCase();
            this.scrollOffset = 0;
        });
        this.m_142416_(this.searchBox);

        // The clear button is at most 140 px wide and keeps 16 px margins on narrow screens. It
        // sits 28 px above the bottom edge but never higher than y 75: a height of 240 gives y
        // 212, and a height of 90 gives y 75.
        int buttonWidth = Math.min(140, this.f_96543_ - 32);
        int buttonX = (this.f_96543_ - buttonWidth) / 2;
        int buttonY = Math.max(this.f_96544_ - 28, 75);

        // Starts a transition from the current mob morph, if there is one, before clearing, so the
        // transition still receives the old type and variant. It then resets render caches, syncs
        // with the server and shows a status message. The screen closes even when there is no
        // player.
        this.clearButton = new DarkButton(buttonX, buttonY, buttonWidth, 22, Component.m_237115_("morph.gui.clear_morph"), button -> {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                    EntityType<?> current = cap.getCurrentMorph();
                    if (current != null) {
                        MorphTransition.start(this.f_96541_.f_91074_.m_20148_(), current, cap.getCurrentVariant());
                    }
                    cap.clearMorph();
                    RenderHandler.resetCache();
                    // Flight goes off unless the player is in creative or spectator mode.
                    MorphAbilityHandler.clearPassives(this.f_96541_.f_91074_);
                    // The null is cast so that the EntityType overload of the packet constructor
                    // is the one chosen for the cleared state.
                    NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(this.f_96541_.f_91074_.m_19879_(), this.f_96541_.f_91074_.m_20148_(), (EntityType<?>) null));
                    this.f_96541_.f_91074_.m_5661_(Component.m_237115_("morph.message.morph_cleared"), true);
                });
            }
            this.m_7379_();
        });
        this.m_142416_(this.clearButton);
    }

    /**
     * Empties both searchText and the box and clears m_93692_ and m_94186_ on it. The null check
     * covers calls made before m_7856_ has built the box.
     */
    private void resetSearchBox() {
        if (this.searchBox != null) {
            this.searchText = "";
            this.searchBox.m_94144_("");
            this.searchBox.m_93692_(false);
            this.searchBox.m_94186_(false);
        }
    }

    /**
     * Typed printable characters go straight into searchText whether or not the box is focused, so
     * typing anywhere on the screen filters the grid. ASCII control codes below 32 and 127 are
     * passed to super. A pending suppress flag swallows exactly one character and is then cleared.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.suppressNextCharTyped) {
            this.suppressNextCharTyped = false;
            return true;
        }

        if (codePoint >= 32 && codePoint != 127) {
            this.searchText = this.searchText + codePoint;
            this.searchBox.m_94144_(this.searchText);
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Toggles the favourite for the hovered cell when the favourite key is pressed. Key events
     * carry no mouse position, so this reads the raw cursor and converts it itself. It repeats the
     * grid geometry used in rendering, and only considers cells whose top edge lies inside the
     * visible band.
     */
    public void toggleHoveredFavorite() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        // The raw cursor reading is rescaled on each axis by a ratio of two window measures before
        // being compared with grid coordinates. For example, a reading of 600 with a ratio of 480
        // over 1920 gives 150.
        double mouseX = this.f_96541_.f_91067_.m_91589_() * this.f_96541_.m_91268_().m_85445_() / this.f_96541_.m_91268_().m_85443_();
        double mouseY = this.f_96541_.f_91067_.m_91594_() * this.f_96541_.m_91268_().m_85446_() / this.f_96541_.m_91268_().m_85444_();

        // Same layout as rendering. The scrollbar area is 8 + 16 = 24 and the grid width is 7 * 56
        // - 8 = 384, so on a 480-wide screen startX = (480 - 384 - 24) / 2 = 36 and endX = 420.
        // The grid band runs from y 70 to 40 px above the bottom.
        int scrollbarArea = this.getScrollbarWidth() + 16;
        int gridWidth = this.getTotalGridWidth();
        int startX = (this.f_96543_ - gridWidth - scrollbarArea) / 2;
        int endX = startX + gridWidth;
        int startY = 70;
        int endY = this.f_96544_ - 40;

        boolean isInsideGridBounds = mouseX >= startX && mouseX < endX && mouseY >= startY && mouseY < endY;
        if (!isInsideGridBounds) {
            return;
        }

        if (this.activeTab == 0) {
            List<Object> entries = this.getFilteredMorphEntries();
            for (int i = 0; i < entries.size(); i++) {
                Object entry = entries.get(i);
                int row = i / COLS;
                int col = i % COLS;
                int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

                // A row whose top edge is above the grid start or at or below its end is skipped,
                // even if part of the cell is on screen.
                if (y < startY || y >= endY) {
                    continue;
                }

                if (mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                    this.toggleFavoriteForEntry(entry);
                    return;
                }
            }
            // The mob tab is finished here whether or not a cell was hit, so the player branch
            // never runs for tab 0.
            return;
        }

        if (this.activeTab == 1) {
            List<PlayerMorphData> playerMorphs = this.getFilteredPlayerMorphs();
            for (int i = 0; i < playerMorphs.size(); i++) {
                PlayerMorphData playerData = playerMorphs.get(i);
                int row = i / COLS;
                int col = i % COLS;
                int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

                if (y < startY || y >= endY) {
                    continue;
                }

                if (mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                    this.toggleFavoriteForEntry(playerData);
                    return;
                }
            }
        }
    }

    /**
     * A variant entry favourites its whole entity type, so all variants of one type share a single
     * favourite flag. Player entries are toggled by their data and reported to the server by
     * player name; types are reported by registry id. Nothing happens without a player or a
     * capability.
     */
    private void toggleFavoriteForEntry(Object entry) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (entry instanceof MorphVariant variant) {
                this.toggleFavorite(cap, variant.getType());
                return;
            }
            if (entry instanceof EntityType<?> type) {
                this.toggleFavorite(cap, type);
                return;
            }
            if (entry instanceof PlayerMorphData playerData) {
                MorphFavorites.FavoriteResult result = cap.toggleFavorite(playerData);
                this.showFavoriteMessage(result);
                NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(playerData.getPlayerName()));
            }
        });
    }

    private void toggleFavorite(IMorphCapability cap, EntityType<?> type) {
        MorphFavorites.FavoriteResult result = cap.toggleFavorite(type);
        this.showFavoriteMessage(result);
        // A type without a registry key is still toggled locally but is not sent to the server.
        ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (rl != null) {
            NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(rl));
        }
    }

    /**
     * The switch expression has no default branch, so a new FavoriteResult constant stops
     * compilation until it is handled here. The message is sent with the flag true, the same way
     * as the other status messages.
     */
    private void showFavoriteMessage(MorphFavorites.FavoriteResult result) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        Component msg = switch (result) {
            case ADDED -> Component.m_237115_("morph.gui.add_favorite");
            case REMOVED -> Component.m_237115_("morph.gui.del_favorite");
            case LIMIT_REACHED -> Component.m_237115_("morph.favorite.limit_reached");
        };
        this.f_96541_.f_91074_.m_5661_(msg, true);
    }

    /**
     * The checks run in a fixed order: modifier bit 2 shortcuts, then the two deletion keys, then
     * the favourite key, then key 256, and only then super. Keys 259 and 261 are consumed here, so
     * the search box never handles them itself, and deletion always trims the end of searchText
     * regardless of the box's cursor.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // With modifier bit 2 set, key 65 clears the query, key 67 hands searchText to f_91068_,
        // and key 86 appends the string read back from f_91068_ when it is not null. Other keys
        // with that bit continue to the checks below.
        if ((modifiers & 2) != 0) {
            if (keyCode == 65) {
                this.searchText = "";
                this.searchBox.m_94144_(this.searchText);
                return true;
            }
            if (keyCode == 67) {
                Minecraft.m_91087_().f_91068_.m_90911_(this.searchText);
                return true;
            }
            if (keyCode == 86) {
                String clipboard = Minecraft.m_91087_().f_91068_.m_90876_();
                if (clipboard != null) {
                    this.searchText = this.searchText + clipboard;
                    this.searchBox.m_94144_(this.searchText);
                }
                return true;
            }
        }
        // Either key removes one trailing character, so "zomb" becomes "zom". On empty text
        // nothing changes, but the key is still consumed.
        if (keyCode == 259 || keyCode == 261) {
            if (!this.searchText.isEmpty()) {
                this.searchText = this.searchText.substring(0, this.searchText.length() - 1);
                this.searchBox.m_94144_(this.searchText);
            }
            return true;
        }
        // The favourite key acts only when the popup is closed and the box does not report
        // m_93696_. The flag makes sure the character produced by the same press is not typed into
        // the query.
        if (!this.variantPopupOpen && !this.searchBox.m_93696_() && keyCode == KeyBindings.FAVORITE_KEY.getKey().m_84873_()) {
            this.suppressNextCharTyped = true;
            this.toggleHoveredFavorite();
            return true;
        }
        // Key 256 first closes an open popup, and closes the screen only when no popup is open.
        if (keyCode == 256) {
            if (this.variantPopupOpen) {
                this.closeVariantPopup();
                return true;
            }
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // --- Data filtering ---

    List<Object> getFilteredMorphEntries() {
        // The list is rebuilt from the capability on every call, and rendering, scrolling and
        // clicking each call it, several times per frame. With no player or no capability the
        // result is an empty list, which gives zero rows and the empty-state text.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return new ArrayList<>();
        }
        IMorphCapability cap = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) {
            return new ArrayList<>();
        }

        List<Object> entries = new ArrayList<>();
        // Records which types already have a cell, so a type is added at most once.
        Set<EntityType<?>> typesAdded = new HashSet<>();
        Set<MorphVariant> variants = cap.getUnlockedVariants();

        for (EntityType<?> m : cap.getUnlockedMorphs()) {
            // Skips types already added, and any type that normalizeMorphType maps to a different
            // object. Only normalized types get a cell, and the comparison is by identity.
            if (typesAdded.contains(m) || MorphVariant.normalizeMorphType(m) != m) continue;

            // A null or empty query matches every type. A query starting with @ matches by mod:
            // the trimmed rest is compared with the registry namespace and the mod display name,
            // and a bare @ matches everything. Any other query matches the type's display name or
            // any unlocked variant's display name by substring, so a query that matches only a
            // variant name still shows that type's cell.
            boolean matchesSearch = this.searchText == null || this.searchText.isEmpty();
            if (!matchesSearch && this.searchText.startsWith("@")) {
                String modQuery = this.searchText.substring(1).trim();
                matchesSearch = modQuery.isEmpty() || matchesModQuery(m, modQuery);
            } else if (!matchesSearch) {
                matchesSearch = m.m_20676_().getString().toLowerCase().contains(this.searchText);
                if (!matchesSearch) {
                    for (MorphVariant v : variants) {
                        if (v.getType() == m && v.getDisplayName().toLowerCase().contains(this.searchText)) {
                            matchesSearch = true;
                            break;
                        }
                    }
                }
            }
            if (!matchesSearch) continue;

            // The cell shows the current variant if it belongs to this type. Otherwise it shows
            // the alphabetically first unlocked variant of the type, or the plain type when the
            // type has no variants.
            MorphVariant selectedVariant = null;
            MorphVariant currentVariant = cap.getCurrentVariant();
            if (currentVariant != null && currentVariant.getType() == m) {
                selectedVariant = currentVariant;
            } else {
                List<MorphVariant> typeVariants = new ArrayList<>();
                for (MorphVariant v : variants) {
                    if (v.getType() == m) typeVariants.add(v);
                }
                typeVariants.sort(Comparator.comparing(MorphVariant::getDisplayName));
                if (!typeVariants.isEmpty()) selectedVariant = typeVariants.get(0);
            }

            if (selectedVariant != null) {
                entries.add(selectedVariant);
            } else {
                entries.add(m);
            }
            typesAdded.add(m);
        }

        // List.sort is stable, so this comparator only moves favourites to the front and keeps the
        // earlier order within the favourite group and within the rest.
        entries.sort((a, b) -> {
            boolean aFav = this.isEntryFavorite(cap, a);
            boolean bFav = this.isEntryFavorite(cap, b);
            if (aFav && !bFav) return -1;
            if (!aFav && bFav) return 1;
            return 0;
        });
        return entries;
    }

    /**
     * The namespace is checked first: the query "ex" matches the namespace "examplemod". Only if
     * that fails is the mod list asked for the mod's display name. Any throwable from the lookup
     * counts as no match.
     */
    private static boolean matchesModQuery(EntityType<?> type, String modQuery) {
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null) return false;
        String ns = key.m_135827_().toLowerCase(Locale.ROOT);
        if (ns.contains(modQuery)) return true;
        try {
            Optional<? extends ModContainer> container = ModList.get().getModContainerById(key.m_135827_());
            if (container.isEmpty()) return false;
            String display = container.get().getModInfo().getDisplayName().toLowerCase(Locale.ROOT);
            return display.contains(modQuery);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Variants are looked up by their type, which matches how toggleFavoriteForEntry stores them.
     * Any other object is never a favourite.
     */
    private boolean isEntryFavorite(IMorphCapability cap, Object entry) {
        if (entry instanceof MorphVariant v) return cap.isFavorite(v.getType());
        if (entry instanceof EntityType<?> t) return cap.isFavorite(t);
        return false;
    }

    private List<PlayerMorphData> getFilteredPlayerMorphs() {
        // The unlocked collection is copied before sorting, so the capability's own collection is
        // not reordered. Favourites are moved first with a stable sort, then the list is filtered
        // by substring against the lowercased player name. Unlike on the mob tab, @ has no special
        // meaning here.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return new ArrayList<>();
        }
        IMorphCapability cap = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return new ArrayList<>();

        List<PlayerMorphData> playerMorphs = new ArrayList<>(cap.getUnlockedPlayerMorphs());

        playerMorphs.sort((a, b) -> {
            boolean aFav = cap.isFavorite(a);
            boolean bFav = cap.isFavorite(b);
            if (aFav && !bFav) return -1;
            if (!aFav && bFav) return 1;
            return 0;
        });

        if (this.searchText != null && !this.searchText.isEmpty()) {
            return playerMorphs.stream()
                    .filter(data -> data.getPlayerName().toLowerCase().contains(this.searchText))
                    .collect(Collectors.toList());
        }
        return playerMorphs;
    }

    // --- Selection ---

    void selectMobMorph(EntityType<?> type) {
        // A transition starts only when switching away from a different type, so reselecting the
        // current type skips it. The capability is updated locally first, then render caches are
        // reset, then the server is told, then the sound plays and the message shows. The screen
        // closes whether or not a capability was present.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> current = cap.getCurrentMorph();
                if (current != null && !current.equals(type)) {
                    MorphTransition.start(this.f_96541_.f_91074_.m_20148_(), current, cap.getCurrentVariant());
                }
                cap.setCurrentMorph(type);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(this.f_96541_.f_91074_.m_19879_(), this.f_96541_.f_91074_.m_20148_(), type));
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                this.f_96541_.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", type.m_20676_().getString()), true);
            });
        }
        this.m_7379_();
    }

    void selectVariantMorph(MorphVariant variant) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Unlike selectMobMorph, this starts no transition before switching. The message uses
            // the variant's display name instead of the type name.
            this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                cap.setCurrentVariant(variant);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(this.f_96541_.f_91074_.m_19879_(), this.f_96541_.f_91074_.m_20148_(), variant));
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                this.f_96541_.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", variant.getDisplayName()), true);
            });
        }
        this.m_7379_();
    }

    private void selectPlayerMorph(PlayerMorphData data) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // A transition starts from the current mob morph if there is one, otherwise from a
            // different current player morph. Reselecting the same player starts none.
            this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> currentMob = cap.getCurrentMorph();
                PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();
                if (currentMob != null) {
                    MorphTransition.start(this.f_96541_.f_91074_.m_20148_(), currentMob, cap.getCurrentVariant());
                } else if (currentPlayer != null && !currentPlayer.equals(data)) {
                    MorphTransition.start(this.f_96541_.f_91074_.m_20148_(), currentPlayer);
                }
                cap.setCurrentPlayerMorph(data);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(this.f_96541_.f_91074_.m_19879_(), this.f_96541_.f_91074_.m_20148_(), data));
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                this.f_96541_.f_91074_.m_5661_(Component.m_237110_("morph.message.morphed_into", data.getPlayerName()), true);
            });
        }
        this.m_7379_();
    }

    // --- Scroll / layout ---

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // With the popup open, only the popup list scrolls, at 30 px per wheel unit. Otherwise the
        // grid scrolls 40 px per unit, and a positive amount moves the view up.
        if (this.variantPopupOpen) {
            int maxScroll = this.getPopupMaxScroll();
            this.popupScrollOffset = Math.max(0, Math.min(this.popupScrollOffset - (int) (amount * 30.0), maxScroll));
            return true;
        }

        int rows;
        if (this.activeTab == 0) {
            List<Object> morphs = this.getFilteredMorphEntries();
            rows = (morphs.size() + COLS - 1) / COLS;
        } else {
            List<PlayerMorphData> playerMorphs = this.getFilteredPlayerMorphs();
            rows = (playerMorphs.size() + COLS - 1) / COLS;
        }
        // The viewport is f_96544_ - 90 tall. For example, 20 entries make (20 + 6) / 7 = 3 rows =
        // 168 px; with a height of 240 the viewport is 150, so max scroll is 18.
        int maxScroll = Math.max(0, rows * (ITEM_SIZE + ITEM_SPACING) - (this.f_96544_ - 90));
        this.scrollOffset -= (int) (amount * 40.0);
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxScroll));
        return true;
    }

    /**
     * Ceiling division by COLS: 0 entries give 0 rows, 7 give 1, and 8 give 2.
     */
    private int getTotalRows() {
        if (this.activeTab == 0) {
            List<Object> entries = this.getFilteredMorphEntries();
            return (entries.size() + COLS - 1) / COLS;
        }
        List<PlayerMorphData> playerMorphs = this.getFilteredPlayerMorphs();
        return (playerMorphs.size() + COLS - 1) / COLS;
    }

    /**
     * Same formula as the wheel handler. Both must agree, or the thumb position and the wheel
     * limit would drift apart.
     */
    private int getMaxScroll() {
        int rows = this.getTotalRows();
        return Math.max(0, rows * (ITEM_SIZE + ITEM_SPACING) - (this.f_96544_ - 90));
    }

    /**
     * Equals 7 * 56 - 8 = 384 px, because the last column has no trailing gap.
     */
    private int getTotalGridWidth() {
        return COLS * (ITEM_SIZE + ITEM_SPACING) - ITEM_SPACING;
    }

    /**
     * The scrollbar sits 8 px right of the grid's right edge, inside the 24 px area reserved for
     * it. On a 480-wide screen that is 36 + 384 + 8 = 428.
     */
    private int getScrollbarX() {
        int gridWidth = this.getTotalGridWidth();
        int startX = (this.f_96543_ - gridWidth - (this.getScrollbarWidth() + 16)) / 2;
        return startX + gridWidth + 8;
    }

    private int getScrollbarY() {
        return 65;
    }

    /**
     * The track runs from y 65 down to 20 px above the bottom edge, because 65 + (height - 85) =
     * height - 20.
     */
    private int getScrollbarHeight() {
        return this.f_96544_ - 85;
    }

    private int getScrollbarWidth() {
        return 8;
    }

    /**
     * Thumb length is the viewport squared over the content height, but at least 28 px. A viewport
     * of 150 over content of 168 gives about 133.9. With no rows it returns the minimum.
     */
    private float getThumbHeight() {
        int rows = this.getTotalRows();
        if (rows <= 0) return 28;
        float contentHeight = rows * (ITEM_SIZE + ITEM_SPACING);
        float viewportHeight = this.f_96544_ - 90;
        return Math.max(28.0f, viewportHeight * (viewportHeight / contentHeight));
    }

    /**
     * Maps scrollOffset linearly onto the free part of the track. With a height of 240 the track
     * is 155, the free part is about 21.1, and an offset of 9 out of 18 puts the thumb near y
     * 75.5.
     */
    private float getThumbY() {
        int maxScroll = this.getMaxScroll();
        if (maxScroll <= 0) return this.getScrollbarY();
        float trackHeight = this.getScrollbarHeight() - this.getThumbHeight();
        return this.getScrollbarY() + (float) this.scrollOffset / maxScroll * trackHeight;
    }

    // --- Input handling ---

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While open, the popup consumes every click. Otherwise a left press on the scrollbar
        // starts a drag, and left clicks outside the grid go to super so the tabs, the box and the
        // clear button receive them. Inside the grid, right clicks toggle favourites and left
        // clicks select, unless they land on the variant marker.
        if (this.variantPopupOpen) {
            return this.handleVariantPopupClick(mouseX, mouseY);
        }

        if (this.isHoveredOverScrollbar(mouseX, mouseY) && button == 0) {
            this.isDraggingScrollbar = true;
            this.dragStartY = mouseY;
            this.dragStartScrollOffset = this.scrollOffset;
            return true;
        }

        // This must match the layout in m_88315_ and toggleHoveredFavorite, or clicks would hit a
        // different cell than the one drawn.
        int scrollbarArea = this.getScrollbarWidth() + 16;
        int gridWidth = this.getTotalGridWidth();
        int startX = (this.f_96543_ - gridWidth - scrollbarArea) / 2;
        int endX = startX + gridWidth;
        int startY = 70;
        int endY = this.f_96544_ - 40;

        boolean isClickInsideGrid = mouseX >= startX && mouseX < endX && mouseY >= startY && mouseY < endY;
        if (!isClickInsideGrid && button == 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // This loop does not skip rows above the grid top, but the click itself was already
        // confined to the grid band.
        if (button == 1 && isClickInsideGrid) {
            if (this.activeTab == 0) {
                List<Object> entries = this.getFilteredMorphEntries();
                for (int i = 0; i < entries.size(); i++) {
                    Object entry = entries.get(i);
                    int row = i / COLS;
                    int col = i % COLS;
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

                    if (mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                        this.toggleFavoriteForEntry(entry);
                        return true;
                    }
                }
            }
            if (this.activeTab == 1) {
                List<PlayerMorphData> playerMorphs = this.getFilteredPlayerMorphs();
                for (int i = 0; i < playerMorphs.size(); i++) {
                    PlayerMorphData playerData = playerMorphs.get(i);
                    int row = i / COLS;
                    int col = i % COLS;
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

                    if (mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                        this.toggleFavoriteForEntry(playerData);
                        return true;
                    }
                }
            }
        }

        if (button == 0 && isClickInsideGrid) {
            if (this.activeTab == 0) {
                List<Object> entries = this.getFilteredMorphEntries();
                for (int i = 0; i < entries.size(); i++) {
                    Object entry = entries.get(i);
                    int row = i / COLS;
                    int col = i % COLS;
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

                    if (mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                        // The marker hit box is 10 by 12 px, starting 2 px below the cell top. Its
                        // x moves left when the entry is a favourite, because the favourite marker
                        // then takes the corner.
                        boolean dotsEntryFav = false;
                        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                            dotsEntryFav = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                                    .map(cap -> {
                                        if (entry instanceof MorphVariant v) return cap.isFavorite(v.getType());
                                        if (entry instanceof EntityType<?> t) return cap.isFavorite(t);
                                        return false;
                                    }).orElse(false);
                        }
                        int dotsX = dotsEntryFav ? x + ITEM_SIZE - 16 : x + ITEM_SIZE - 12;
                        int dotsY = y + 2;
                        int dotsWidth = 10;
                        int dotsHeight = 12;

                        // A hit on the marker always consumes the click. The popup opens only when
                        // the type has more than one unlocked variant, so a marker click on a type
                        // with a single variant does nothing.
                        if (mouseX >= dotsX && mouseX < dotsX + dotsWidth && mouseY >= dotsY && mouseY < dotsY + dotsHeight) {
                            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                                this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                                    EntityType<?> morphType = null;
                                    if (entry instanceof MorphVariant variant) {
                                        morphType = variant.getType();
                                    } else if (entry instanceof EntityType<?> type) {
                                        morphType = type;
                                    }
                                    if (morphType != null) {
                                        EntityType<?> finalMorphType = morphType;
                                        List<MorphVariant> typeVariants = cap.getUnlockedVariants().stream()
                                                .filter(v -> v.getType() == finalMorphType)
                                                .sorted(Comparator.comparing(MorphVariant::getDisplayName))
                                                .collect(Collectors.toList());
                                        if (typeVariants.size() > 1) {
                                            this.openVariantSelectionPopup(typeVariants, x, y);
                                        }
                                    }
                                });
                            }
                            return true;
                        }

                        // Entries are either MorphVariant or EntityType as built by
                        // getFilteredMorphEntries, and the cast covers the second kind.
                        if (entry instanceof MorphVariant variant) {
                            this.selectVariantMorph(variant);
                        } else {
                            this.selectMobMorph((EntityType<?>) entry);
                        }
                        return true;
                    }
                }
            } else {
                List<PlayerMorphData> playerMorphs = this.getFilteredPlayerMorphs();
                for (int i = 0; i < playerMorphs.size(); i++) {
                    PlayerMorphData playerData = playerMorphs.get(i);
                    int row = i / COLS;
                    int col = i % COLS;
                    int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
                    int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

                    if (mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE) {
                        this.selectPlayerMorph(playerData);
                        return true;
                    }
                }
            }
        }

        // Clicks inside the grid that hit no cell, and clicks with other buttons, end up here.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The new offset is the start offset plus round(dy / free track * maxScroll), clamped. For
        // example, a free track of 21.1, a max scroll of 18 and a 10 px drag give round(8.53) = 9.
        // When nothing can scroll or the track has no free space, the drag is still consumed but
        // the offset stays unchanged.
        if (this.isDraggingScrollbar && button == 0) {
            int maxScroll = this.getMaxScroll();
            float trackHeight = this.getScrollbarHeight() - this.getThumbHeight();

            if (maxScroll > 0 && trackHeight > 0.0f) {
                double deltaY = mouseY - this.dragStartY;
                double scrollRatio = deltaY / trackHeight;
                this.scrollOffset = this.dragStartScrollOffset + (int) Math.round(scrollRatio * maxScroll);
                this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxScroll));
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left release ends a drag. Other releases go to super even while dragging.
        if (button == 0 && this.isDraggingScrollbar) {
            this.isDraggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    // --- Rendering ---

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order: background, then either the popup alone, or the tab highlight, the
        // scissored grid, the empty-state text, the deferred tooltip, the scrollbar, the widgets
        // through super, the title and the footer.
        this.m_280273_(guiGraphics);

        // With the popup open, the early return means the tabs, search box, clear button, grid and
        // title are not drawn this frame.
        if (this.variantPopupOpen) {
            this.renderVariantPopup(guiGraphics, mouseX, mouseY);
            guiGraphics.m_280262_();
            return;
        }

        int tabWidth = 100;
        int tabY = 20;
        // The active tab gets a filled rectangle over the same area as its button.
        if (this.activeTab == 0) {
            guiGraphics.m_280509_(this.f_96543_ / 2 - tabWidth - 5, tabY, this.f_96543_ / 2 - 5, tabY + 20, 0xFF4488FF);
        } else {
            guiGraphics.m_280509_(this.f_96543_ / 2 + 5, tabY, this.f_96543_ / 2 + tabWidth + 5, tabY + 20, 0xFF4488FF);
        }

        int scrollbarArea = this.getScrollbarWidth() + 16;
        int gridWidth = this.getTotalGridWidth();
        int startX = (this.f_96543_ - gridWidth - scrollbarArea) / 2;
        int startY = 70;
        // The grid is clipped to its own width and from y 65 down to the screen bottom, so cells
        // scrolled above the grid start are cut off at that line.
        int scissorTop = 65;
        int scissorBottom = this.f_96544_;

        // Checked before drawing, from a freshly filtered list, to choose whether to show the
        // empty-state text.
        boolean gridEmpty = this.activeTab == 0 ? this.getFilteredMorphEntries().isEmpty() : this.getFilteredPlayerMorphs().isEmpty();

        guiGraphics.m_280588_(startX, scissorTop, startX + gridWidth, scissorBottom);
        if (this.activeTab == 0) {
            this.renderMobMorphs(guiGraphics, startX, startY, mouseX, mouseY);
        } else {
            this.renderPlayerMorphs(guiGraphics, startX, startY, mouseX, mouseY);
        }
        guiGraphics.m_280618_();

        if (gridEmpty) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_(this.activeTab == 0 ? "morph.gui.empty_mobs" : "morph.gui.empty_players"),
                    this.f_96543_ / 2, startY + ITEM_SIZE / 2, 0xFF909090);
        }

        // The tooltip field is cleared as it is drawn, so a tooltip shows only on frames where a
        // cell set it again.
        if (this.favTooltipText != null) {
            List<Component> tip = this.favTooltipText;
            this.favTooltipText = null;
            guiGraphics.m_280677_(this.f_96547_, tip, Optional.empty(), mouseX, mouseY);
        }

        int maxScroll = this.getMaxScroll();
        // The scrollbar is drawn only when the content is taller than the viewport.
        if (maxScroll > 0) {
            int scrollbarWidth = this.getScrollbarWidth();
            int scrollbarX = this.getScrollbarX();
            int scrollbarY = this.getScrollbarY();
            int scrollbarHeight = this.getScrollbarHeight();

            guiGraphics.m_280509_(scrollbarX - 2, scrollbarY, scrollbarX + scrollbarWidth + 2, scrollbarY + scrollbarHeight, 0x60202020);

            float thumbHeight = this.getThumbHeight();
            float thumbY = this.getThumbY();

            int thumbColor;
            // The thumb uses three shades: idle, hovered, and hovered while dragging.
            if (this.isHoveredOverScrollbar(mouseX, mouseY)) {
                thumbColor = this.isDraggingScrollbar ? 0xFFCCCCCC : 0xFFAAAAAA;
            } else {
                thumbColor = 0xFF888888;
            }

            guiGraphics.m_280509_(scrollbarX, (int) thumbY, scrollbarX + scrollbarWidth, (int)(thumbY + thumbHeight), thumbColor);
            guiGraphics.m_280509_(scrollbarX, (int) thumbY, scrollbarX + 1, (int)(thumbY + thumbHeight), 0xFF606060);
            guiGraphics.m_280509_(scrollbarX + scrollbarWidth - 1, (int) thumbY, scrollbarX + scrollbarWidth, (int)(thumbY + thumbHeight), 0xFF606060);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);

        // The footer receives the current names of six key bindings as arguments, so rebinding a
        // key changes the text.
        Component footer = Component.m_237110_("morph.gui.footer",
                KeyBindings.MORPH_KEY.m_90863_(),
                KeyBindings.DEMORPH_KEY.m_90863_(),
                KeyBindings.NEXT_MORPH_KEY.m_90863_(),
                KeyBindings.PREV_MORPH_KEY.m_90863_(),
                KeyBindings.ABILITY_KEY.m_90863_(),
                KeyBindings.FAVORITE_KEY.m_90863_());
        guiGraphics.m_280653_(this.f_96547_, footer, this.f_96543_ / 2, this.f_96544_ - 12, 0xFFA0A0A0);
    }

    /**
     * Draws each mob cell: background, cached preview entity, favourite marker, variant marker,
     * truncated name, and a frame when the cell is the current morph. Cells entirely above y 0 or
     * starting below 30 px from the bottom are skipped, and the grid scissor trims the rest. Each
     * cell is wrapped in a catch, so an exception in one cell stops only that cell's remaining
     * steps.
     */
    private void renderMobMorphs(GuiGraphics guiGraphics, int startX, int startY, int mouseX, int mouseY) {
        List<Object> entries = this.getFilteredMorphEntries();
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            int row = i / COLS;
            int col = i % COLS;
            int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
            int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

            if (y + ITEM_SIZE < 0 || y > this.f_96544_ - 30) continue;

            boolean isHovered = mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE;

            if (isHovered) {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x90555555);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            } else {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x70303030);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            }

            try {
                EntityType<?> morphType;
                String displayName;
                if (entry instanceof MorphVariant variant) {
                    morphType = variant.getType();
                    displayName = variant.getDisplayName();

                    // A variant preview is built once. It is created from the type with f_91073_,
                    // has the variant NBT applied, and is prepared by setupMenuEntity. Then the
                    // baby flag, the colour and the variant handler's changes are applied. Each
                    // step's failure is ignored, so a partly set up preview is still cached.
                    LivingEntity entity = this.variantEntityCache.get(variant);
                    if (entity == null) {
                        entity = (LivingEntity) morphType.m_20615_(this.f_96541_.f_91073_);
                        if (entity != null) {
                            try {
                                entity.m_20258_(variant.getNbtData());
                            } catch (Exception ignored) {}
                            // Runs after the NBT has been applied and before the later
                            // adjustments, so its resets win over loaded values while the steps
                            // after it win over its own.
                            setupMenuEntity(entity, morphType);
                            try {
                                CompoundTag nbt = variant.getNbtData();
                                // IsBaby only has an effect on previews that are an AgeableMob.
                                if (nbt.m_128471_("IsBaby") && entity instanceof AgeableMob ageable) {
                                    ageable.m_6863_(true);
                                }
                                // For EntityType.f_20521_ with a Color tag, the colour is written
                                // by reflection into the Shulker field named f_103851_. The name
                                // is resolved at run time, so if the field is not found the colour
                                // is skipped silently.
                                if (morphType == EntityType.f_20521_ && nbt.m_128441_("Color")) {
                                    int colorId = nbt.m_128451_("Color");
                                    try {
                                        Field dyeField = Shulker.class.getDeclaredField("f_103851_");
                                        dyeField.setAccessible(true);
                                        dyeField.set(entity, DyeColor.m_41053_(colorId));
                                    } catch (Exception ignored) {}
                                }
                            } catch (Exception ignored) {}
                            try {
                                MorphVariantHandler.applyVariantToEntity(entity, morphType, variant.getNbtData());
                            } catch (Exception ignored) {}
                            // The preview is cached only when creation returned a non-null entity.
                            // Otherwise creation is tried again on the next frame.
                            this.variantEntityCache.put(variant, entity);
                        }
                    }
                    if (entity != null) {
                        LivingEntity finalEntity = entity;
                        this.renderClippedEntity(guiGraphics, x, y, () ->
                                RenderHandler.renderEntityInInventory(guiGraphics, x, y, ITEM_SIZE, finalEntity, mouseX, mouseY));
                    }
                } else {
                    morphType = (EntityType<?>) entry;
                    displayName = morphType.m_20676_().getString();

                    // Plain types get a preview with only setupMenuEntity applied, and no NBT.
                    LivingEntity entity = this.entityCache.get(morphType);
                    if (entity == null) {
                        entity = (LivingEntity) morphType.m_20615_(this.f_96541_.f_91073_);
                        if (entity != null) {
                            setupMenuEntity(entity, morphType);
                            this.entityCache.put(morphType, entity);
                        }
                    }
                    if (entity != null) {
                        LivingEntity finalEntity = entity;
                        this.renderClippedEntity(guiGraphics, x, y, () ->
                                RenderHandler.renderEntityInInventory(guiGraphics, x, y, ITEM_SIZE, finalEntity, mouseX, mouseY));
                    }
                }

                boolean isFav = false;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    isFav = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                            .map(cap -> {
                                if (entry instanceof MorphVariant v) return cap.isFavorite(v.getType());
                                if (entry instanceof EntityType<?> t) return cap.isFavorite(t);
                                return false;
                            })
                            .orElse(false);
                }

                if (isFav) {
                    guiGraphics.m_280488_(this.f_96547_, "\u2605", x + ITEM_SIZE - 8, y + 2, 0xFFFF00);
                }

                // Hovering records the name and a hint naming the favourite key. The hint text
                // depends on whether the entry is already a favourite.
                if (isHovered) {
                    List<Component> tipLines = new ArrayList<>();
                    tipLines.add(Component.m_237113_(displayName).m_130940_(ChatFormatting.WHITE));
                    tipLines.add(isFav ? Component.m_237110_("morph.gui.fav_hint", KeyBindings.FAVORITE_KEY.m_90863_())
                                       : Component.m_237110_("morph.gui.fav_hint_add", KeyBindings.FAVORITE_KEY.m_90863_()));
                    this.favTooltipText = tipLines;
                }

                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    // Counts the unlocked variants of this type every frame for each visible cell.
                    // The marker appears only with two or more.
                    boolean hasMultipleVariants = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                            .map(cap -> {
                                long variantCount = cap.getUnlockedVariants().stream()
                                        .filter(v -> v.getType() == morphType).count();
                                return variantCount > 1;
                            }).orElse(false);
                    if (hasMultipleVariants) {
                        int dotsX = isFav ? x + ITEM_SIZE - 16 : x + ITEM_SIZE - 8;
                        guiGraphics.m_280488_(this.f_96547_, "\u22ee", dotsX, y + 2, 0xAAAAFF);
                    }
                }

                // Names longer than 12 characters are cut to 11 plus two dots, so a 15-character
                // name shows as 13 characters.
                if (displayName.length() > 12) {
                    displayName = displayName.substring(0, 11) + "..";
                }
                guiGraphics.m_280653_(this.f_96547_, Component.m_237113_(displayName), x + ITEM_SIZE / 2, y + ITEM_SIZE - 10, 0xFFFFFF);

                // A variant cell is current when the current type matches and the current variant
                // has an equal variant key. A plain type cell is current only when the type is
                // identical and no variant is selected.
                boolean isCurrent = false;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    isCurrent = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                            .map(cap -> {
                                EntityType<?> cur = cap.getCurrentMorph();
                                if (cur == null) return false;
                                if (entry instanceof MorphVariant v) {
                                    MorphVariant cv = cap.getCurrentVariant();
                                    return cur == v.getType() && cv != null && cv.getVariantKey().equals(v.getVariantKey());
                                }
                                return cur == entry && cap.getCurrentVariant() == null;
                            }).orElse(false);
                }
                if (isCurrent) {
                    guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + 2, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y + ITEM_SIZE - 2, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y, x + 2, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x + ITEM_SIZE - 2, y, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280488_(this.f_96547_, "\u25b6", x + 2, y + 2, 0xFFFFD700);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Player cells follow the mob cell layout, but show a fake client player built from the
     * resolved profile. Its skin comes from m_91109_ for its profile, falling back to the default
     * skin for its UUID, and its model name comes from RenderHandler with "default" as the
     * fallback.
     */
    private void renderPlayerMorphs(GuiGraphics guiGraphics, int startX, int startY, int mouseX, int mouseY) {
        List<PlayerMorphData> playerMorphs = this.getFilteredPlayerMorphs();
        for (int i = 0; i < playerMorphs.size(); i++) {
            PlayerMorphData playerData = playerMorphs.get(i);
            int row = i / COLS;
            int col = i % COLS;
            int x = startX + col * (ITEM_SIZE + ITEM_SPACING);
            int y = startY + row * (ITEM_SIZE + ITEM_SPACING) - this.scrollOffset;

            if (y + ITEM_SIZE < 0 || y > this.f_96544_ - 30) continue;

            boolean isHovered = mouseX >= x && mouseX < x + ITEM_SIZE && mouseY >= y && mouseY < y + ITEM_SIZE;

            if (isHovered) {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x90555555);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            } else {
                guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + ITEM_SIZE, 0x70303030);
                guiGraphics.m_280509_(x + 1, y + 1, x + ITEM_SIZE - 1, y + ITEM_SIZE - 1, 0x80000000);
            }

            try {
                FakePlayerEntry entry = this.playerCache.get(playerData);
                if (entry == null) {
                    // The skin is ensured before the profile is resolved, so the profile is built
                    // from whatever skin data ensureSkin has set.
                    MorphSkinResolver.ensureSkin(playerData);

                    GameProfile profile = playerData.resolveProfile();
                    AbstractClientPlayer fakePlayer = new AbstractClientPlayer(this.f_96541_.f_91073_, profile) {
                        @Override
                        public boolean m_5833_() {
                            return false;
                        }

                        public boolean m_7500_() {
                            return false;
                        }

                        @Override
                        public ResourceLocation m_108560_() {
                            try {
                                Minecraft mc = Minecraft.m_91087_();
                                ResourceLocation loc = mc != null && mc.m_91109_() != null
                                        ? mc.m_91109_().m_240306_(this.m_36316_())
                                        : null;
                                return loc != null ? loc : DefaultPlayerSkin.m_118627_(this.m_20148_());
                            } catch (Throwable t) {
                                return DefaultPlayerSkin.m_118627_(this.m_20148_());
                            }
                        }

                        public String m_108564_() {
                            String m = RenderHandler.getFakePlayerModelName(this.m_20148_());
                            return m != null ? m : "default";
                        }
                    };
                    // The fake player gets the same origin position and zeroed fields that
                    // setupMenuEntity applies to mobs, plus two resets through f_267362_.
                    fakePlayer.m_6034_(0.0, 0.0, 0.0);
                    fakePlayer.m_146922_(0.0f);
                    fakePlayer.f_19859_ = 0.0f;
                    fakePlayer.f_20883_ = 0.0f;
                    fakePlayer.f_20884_ = 0.0f;
                    fakePlayer.f_20885_ = 0.0f;
                    fakePlayer.f_20886_ = 0.0f;
                    fakePlayer.m_146926_(0.0f);
                    fakePlayer.f_19860_ = 0.0f;
                    fakePlayer.f_267362_.m_267566_(0.0f, 0.0f);
                    fakePlayer.f_267362_.m_267711_(0.0f);
                    fakePlayer.m_146867_();
                    fakePlayer.f_20913_ = 0;
                    fakePlayer.f_20921_ = 0.0f;

                    // When the skin is not marked loaded or has no URL, the texture map from
                    // m_91109_ is asked for the profile's SKIN entry. Its URL and optional model
                    // metadata are stored on playerData. The data is marked loaded even when no
                    // SKIN entry is found.
                    if (!playerData.isSkinLoaded() || playerData.getSkinUrl() == null) {
                        if (this.f_96541_ != null && this.f_96541_.m_91109_() != null) {
                            try {
                                Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures = this.f_96541_.m_91109_().m_118815_(profile);
                                if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                                    MinecraftProfileTexture skinTex = textures.get(MinecraftProfileTexture.Type.SKIN);
                                    playerData.setSkinUrl(skinTex.getUrl());
                                    String model = skinTex.getMetadata("model");
                                    if (model != null) {
                                        playerData.setSkinModel(model);
                                    }
                                }
                                playerData.setSkinLoaded(true);
                            } catch (Exception ignored) {}
                        }
                    }

                    // Caching here means the profile, skin lookup and fake player are built only
                    // once per player morph until m_7379_ clears the cache.
                    entry = new FakePlayerEntry(playerData, fakePlayer);
                    this.playerCache.put(playerData, entry);
                }

                AbstractClientPlayer fakePlayer = entry.fakePlayer;

                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    // Runs on every frame, not only when the entry is created, so the fake player
                    // follows the local player's current settings.
                    RenderHandler.syncPlayerModelParts(this.f_96541_.f_91074_, fakePlayer);
                }

                RenderHandler.registerFakePlayerModel(playerData);

                this.renderClippedEntity(guiGraphics, x, y, () ->
                        RenderHandler.renderEntityInInventory(guiGraphics, x, y, ITEM_SIZE, fakePlayer, mouseX, mouseY));

                boolean isFav = false;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    isFav = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                            .map(cap -> cap.isFavorite(playerData))
                            .orElse(false);
                }
                if (isFav) {
                    guiGraphics.m_280488_(this.f_96547_, "\u2605", x + ITEM_SIZE - 8, y + 2, 0xFFFF00);
                }

                if (isHovered) {
                    List<Component> tipLines = new ArrayList<>();
                    tipLines.add(Component.m_237113_(playerData.getPlayerName()).m_130940_(ChatFormatting.WHITE));
                    tipLines.add(isFav ? Component.m_237110_("morph.gui.fav_hint", KeyBindings.FAVORITE_KEY.m_90863_())
                                       : Component.m_237110_("morph.gui.fav_hint_add", KeyBindings.FAVORITE_KEY.m_90863_()));
                    this.favTooltipText = tipLines;
                }

                String name = playerData.getPlayerName();
                // Player names longer than 8 characters are cut to 7 plus two dots, so a
                // 10-character name shows as 9 characters.
                if (name.length() > 8) {
                    name = name.substring(0, 7) + "..";
                }
                guiGraphics.m_280653_(this.f_96547_, Component.m_237113_(name), x + ITEM_SIZE / 2, y + ITEM_SIZE - 10, 0xFFFFFF);

                boolean isCurrent = false;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    isCurrent = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                            .map(cap -> {
                                PlayerMorphData cur = cap.getCurrentPlayerMorph();
                                // A player cell is current when the UUIDs match, not when the
                                // PlayerMorphData objects are equal.
                                return cur != null && cur.getPlayerUUID().equals(playerData.getPlayerUUID());
                            }).orElse(false);
                }
                if (isCurrent) {
                    guiGraphics.m_280509_(x, y, x + ITEM_SIZE, y + 2, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y + ITEM_SIZE - 2, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x, y, x + 2, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280509_(x + ITEM_SIZE - 2, y, x + ITEM_SIZE, y + ITEM_SIZE, 0xFFFFD700);
                    guiGraphics.m_280488_(this.f_96547_, "\u25b6", x + 2, y + 2, 0xFFFFD700);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Clips the entity drawing to the cell's own square, so a large model cannot spill over
     * neighbouring cells.
     */
    private void renderClippedEntity(GuiGraphics guiGraphics, int x, int y, Runnable entityRender) {
        guiGraphics.m_280588_(x, y, x + ITEM_SIZE, y + ITEM_SIZE);
        entityRender.run();
        guiGraphics.m_280618_();
    }

    /**
     * Prepares a preview entity: it sets m_20242_, m_20331_ and f_19794_, zeroes the tick and pose
     * fields, and collapses the bounding box to a point at the origin. For f_20521_ it saves the
     * entity into a tag, removes the attachment keys, sets Peek to 0 and applies the tag again.
     * Each step swallows exceptions, so partial setup still leaves an entity that can be drawn.
     */
    private static void setupMenuEntity(LivingEntity entity, EntityType<?> type) {
        try {
            entity.m_20242_(true);
            entity.m_20331_(true);
            entity.f_19794_ = true;
            entity.f_19797_ = 0;
            entity.m_146867_();
            if (type == EntityType.f_20521_) {
                try {
                    CompoundTag tag = new CompoundTag();
                    entity.m_20240_(tag);
                    tag.m_128473_("AttachFace");
                    tag.m_128473_("APX");
                    tag.m_128473_("APY");
                    tag.m_128473_("APZ");
                    tag.m_128344_("Peek", (byte) 0);
                    entity.m_20258_(tag);
                } catch (Exception ignored) {}
            }
            try {
                entity.m_20011_(new AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
            } catch (Exception ignored) {}
            entity.m_6034_(0.0, 0.0, 0.0);
            entity.m_146922_(0.0f);
            entity.f_19859_ = 0.0f;
            entity.f_20883_ = 0.0f;
            entity.f_20884_ = 0.0f;
            entity.f_20885_ = 0.0f;
            entity.f_20886_ = 0.0f;
            entity.m_146926_(0.0f);
            entity.f_19860_ = 0.0f;
            entity.f_20913_ = 0;
            entity.f_20921_ = 0.0f;
        } catch (Exception ignored) {}
    }

    /**
     * The hit area is 2 px wider than the track on each side, with inclusive edges. It does not
     * check whether the scrollbar is drawn, so a press there can start a drag while maxScroll is
     * 0, and m_7979_ then leaves the offset alone.
     */
    private boolean isHoveredOverScrollbar(double mouseX, double mouseY) {
        int scrollbarX = this.getScrollbarX();
        int scrollbarY = this.getScrollbarY();
        int scrollbarWidth = this.getScrollbarWidth();
        return mouseX >= scrollbarX - 2 && mouseX <= scrollbarX + scrollbarWidth + 2
                && mouseY >= scrollbarY
                && mouseY <= scrollbarY + this.getScrollbarHeight();
    }

    @Override
    public void m_7379_() {
        // Discards each cached preview with m_146870_ and clears all three caches before calling
        // super, so reopening the screen rebuilds previews from current data. Every selection and
        // the clear button reach this method.
        for (LivingEntity entity : this.entityCache.values()) {
            if (entity != null) entity.m_146870_();
        }
        this.entityCache.clear();

        for (LivingEntity entity : this.variantEntityCache.values()) {
            if (entity != null) entity.m_146870_();
        }
        this.variantEntityCache.clear();

        for (FakePlayerEntry entry : this.playerCache.values()) {
            if (entry != null && entry.fakePlayer != null) {
                entry.fakePlayer.m_146870_();
            }
        }
        this.playerCache.clear();

        super.m_7379_();
    }

    /**
     * Opening resets the popup scroll, so each popup starts at its first variant.
     */
    private void openVariantSelectionPopup(List<MorphVariant> variants, int x, int y) {
        this.variantPopupOpen = true;
        this.popupVariants = new ArrayList<>(variants);
        this.popupX = x;
        this.popupY = y;
        this.popupScrollOffset = 0;
    }

    /**
     * Popup height is items * 30 + 27, capped at 220, and the list area is that height minus 28.
     * Ten variants give a height of 220, a visible area of 192 and content of 300, so max scroll
     * is 108. Five variants give 177, 149 and 150, so max scroll is 1. renderVariantPopup and
     * handleVariantPopupClick repeat this layout and must stay in step with it.
     */
    private int getPopupMaxScroll() {
        if (this.popupVariants.isEmpty()) return 0;
        int itemHeight = 30;
        int headerHeight = 22;
        int popupHeight = Math.min(this.popupVariants.size() * itemHeight + headerHeight + 5, 220);
        int finalY = (this.f_96544_ - popupHeight) / 2;
        int yOffset = finalY + headerHeight + 3;
        int listBottom = finalY + popupHeight - 3;
        int visibleHeight = listBottom - yOffset;
        return Math.max(0, this.popupVariants.size() * itemHeight - visibleHeight);
    }

    /**
     * Clearing the list also makes the popup renderer and click handler return early if they run
     * before the flag is checked again.
     */
    private void closeVariantPopup() {
        this.variantPopupOpen = false;
        this.popupVariants.clear();
    }

    /**
     * Covers the whole screen with an opaque fill, then draws a 200 px wide box centred on the
     * screen, with a border, a header strip showing the literal header text, the clipped variant
     * rows and, when needed, a thin scrollbar.
     */
    private void renderVariantPopup(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!this.variantPopupOpen || this.popupVariants.isEmpty()) return;

        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);

        int popupWidth = 200;
        int itemHeight = 30;
        int headerHeight = 22;
        int popupHeight = Math.min(this.popupVariants.size() * itemHeight + headerHeight + 5, 220);

        int finalX = (this.f_96543_ - popupWidth) / 2;
        int finalY = (this.f_96544_ - popupHeight) / 2;

        guiGraphics.m_280509_(finalX, finalY, finalX + popupWidth, finalY + popupHeight, 0xFF202020);
        guiGraphics.m_280509_(finalX, finalY, finalX + popupWidth, finalY + 1, 0xFF555555);
        guiGraphics.m_280509_(finalX, finalY, finalX + 1, finalY + popupHeight, 0xFF555555);
        guiGraphics.m_280509_(finalX + popupWidth - 1, finalY, finalX + popupWidth, finalY + popupHeight, 0xFF555555);
        guiGraphics.m_280509_(finalX, finalY + popupHeight - 1, finalX + popupWidth, finalY + popupHeight, 0xFF555555);

        guiGraphics.m_280509_(finalX + 1, finalY + 1, finalX + popupWidth - 1, finalY + headerHeight, 0xFF303030);
        guiGraphics.m_280137_(this.f_96547_, "Varyant Sec", finalX + popupWidth / 2, finalY + 7, 0xFFFFFF);

        int yOffset = finalY + headerHeight + 3;
        int listBottom = finalY + popupHeight - 3;
        int visibleHeight = listBottom - yOffset;
        int maxScroll = this.getPopupMaxScroll();
        // Clamped on each draw, so a stale offset can never show past the end of the list.
        this.popupScrollOffset = Math.max(0, Math.min(this.popupScrollOffset, maxScroll));

        guiGraphics.m_280588_(finalX + 2, yOffset - 1, finalX + popupWidth - 2, listBottom + 1);

        MorphVariant currentSelectedVariant = null;
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            currentSelectedVariant = this.f_96541_.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .filter(cap -> cap != null && cap.getCurrentVariant() != null)
                    .map(IMorphCapability::getCurrentVariant)
                    .orElse(null);
        }

        for (int i = 0; i < this.popupVariants.size(); i++) {
            MorphVariant variant = this.popupVariants.get(i);
            int itemY = yOffset + i * itemHeight - this.popupScrollOffset;

            // Rows lying entirely above or below the list area are skipped. Partly visible rows
            // are drawn and trimmed by the scissor.
            if (itemY + itemHeight < yOffset || itemY > listBottom) continue;

            boolean isHovered = mouseX >= finalX && mouseX < finalX + popupWidth && mouseY >= itemY && mouseY < itemY + itemHeight;
            // The current variant is found with equals, unlike the grid, which compares variant
            // keys.
            boolean isCurrent = currentSelectedVariant != null && currentSelectedVariant.equals(variant);

            if (isHovered) {
                guiGraphics.m_280509_(finalX + 2, itemY, finalX + popupWidth - 2, itemY + itemHeight, 0x80555555);
            }
            if (isCurrent) {
                guiGraphics.m_280509_(finalX + 2, itemY, finalX + popupWidth - 2, itemY + itemHeight, 0xA01E7A1E);
                guiGraphics.m_280509_(finalX + 2, itemY, finalX + 3, itemY + itemHeight, 0xFFFFFFFF);
            }

            String displayName = variant.getDisplayName();
            // Variant names longer than 25 characters are cut to 24 plus two dots.
            if (displayName.length() > 25) displayName = displayName.substring(0, 24) + "..";
            guiGraphics.m_280488_(this.f_96547_, (isCurrent ? "> " : "") + displayName, finalX + 8, itemY + 10, isCurrent ? 0xFFFF55 : 0xFFFFFF);
        }

        guiGraphics.m_280618_();

        if (maxScroll > 0) {
            int barX = finalX + popupWidth - 6;
            // The thumb is the visible height squared over the content height, at least 14 px.
            // With 10 variants that is 192 * 192 / 300, about 122.9.
            float thumbHeight = Math.max(14.0f, visibleHeight * ((float) visibleHeight / (this.popupVariants.size() * itemHeight)));
            float thumbY = yOffset + (float) this.popupScrollOffset / maxScroll * (visibleHeight - thumbHeight);
            guiGraphics.m_280509_(barX, yOffset, barX + 3, listBottom, 0xFF111111);
            guiGraphics.m_280509_(barX, (int) thumbY, barX + 3, (int)(thumbY + thumbHeight), 0xFFAAAAAA);
        }
    }

    /**
     * Any click outside the box closes the popup. A click on a visible row selects that variant,
     * which also closes the screen, and then closes the popup. Any other click inside the box,
     * including on the header, is consumed with no effect.
     */
    private boolean handleVariantPopupClick(double mouseX, double mouseY) {
        if (!this.variantPopupOpen || this.popupVariants.isEmpty()) return false;

        int popupWidth = 200;
        int itemHeight = 30;
        int headerHeight = 22;
        int popupHeight = Math.min(this.popupVariants.size() * itemHeight + headerHeight + 5, 220);

        int finalX = (this.f_96543_ - popupWidth) / 2;
        int finalY = (this.f_96544_ - popupHeight) / 2;

        if (mouseX < finalX || mouseX >= finalX + popupWidth || mouseY < finalY || mouseY >= finalY + popupHeight) {
            this.closeVariantPopup();
            return true;
        }

        int yOffset = finalY + headerHeight + 3;
        int listBottom = finalY + popupHeight - 3;
        int visibleHeight = listBottom - yOffset;
        int maxScroll = this.getPopupMaxScroll();
        this.popupScrollOffset = Math.max(0, Math.min(this.popupScrollOffset, maxScroll));

        for (int i = 0; i < this.popupVariants.size(); i++) {
            MorphVariant variant = this.popupVariants.get(i);
            int itemY = yOffset + i * itemHeight - this.popupScrollOffset;

            if (itemY + itemHeight < yOffset || itemY > listBottom) continue;

            if (mouseX >= finalX && mouseX < finalX + popupWidth && mouseY >= itemY && mouseY < itemY + itemHeight) {
                this.selectVariantMorph(variant);
                this.closeVariantPopup();
                return true;
            }
        }

        return true;
    }

    // --- Inner classes ---

    private static class PassiveEditBox extends EditBox {
        public PassiveEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
        }

        /**
         * A click inside the box sets both m_93692_ and m_94186_ to true, and a click elsewhere
         * sets both to false and returns false so the click continues to other handlers. This is
         * the same pair that resetSearchBox clears.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (this.m_5953_(mouseX, mouseY)) {
                this.m_93692_(true);
                this.m_94186_(true);
                return true;
            }
            this.m_93692_(false);
            this.m_94186_(false);
            return false;
        }

        /**
         * Hit test from m_252754_, m_252907_ over f_93618_ by f_93619_, with inclusive left and
         * top edges and exclusive right and bottom edges.
         */
        @Override
        public boolean m_5953_(double mouseX, double mouseY) {
            return mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                   mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_;
        }
    }

    /**
     * Button drawn as a translucent dark fill with a 1 px border and a centred label. The fill is
     * lighter while f_93622_ is set.
     */
    private static class DarkButton extends Button {
        public DarkButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean isHovered = this.f_93622_;
            int bgColor = isHovered ? 0xCC404040 : 0xCC262626;
            int borderColor = 0xFF666666;

            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + 1, borderColor);
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_() + this.f_93619_ - 1, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.f_93619_, borderColor);
            guiGraphics.m_280509_(this.m_252754_() + this.f_93618_ - 1, this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, borderColor);

            // The label is moved down by (height - 8) / 2, which is 6 for a 20 px button and 7 for
            // the 22 px clear button.
            guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(),
                    this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + (this.f_93619_ - 8) / 2, 0xFFFFFF);
        }
    }

    /**
     * Pairs a player morph with its fake player, so that m_7379_ can discard the entity. Both
     * fields are set once in the constructor.
     */
    public static class FakePlayerEntry {
        public final PlayerMorphData data;
        public final AbstractClientPlayer fakePlayer;

        public FakePlayerEntry(PlayerMorphData data, AbstractClientPlayer fakePlayer) {
            this.data = data;
            this.fakePlayer = fakePlayer;
        }
    }
}
