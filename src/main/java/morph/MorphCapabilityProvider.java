/*
 * Attaches one MorphCapability to each player and turns its state into NBT and back. write stores
 * the current morph through writeMorph, then the unlocked types, variants and players, then the
 * favourites. read reverses this: it clears every set before refilling it and sets the current
 * morph last. Types are stored as registry id strings and resolved again through the Forge entity
 * registry, while variants and player morphs save and load themselves. The same write and read
 * pair also serves the clone handler and the host's state output.
 */
package morph;

import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Attaches the morph capability to a player and saves it with the player's NBT.
 */
public class MorphCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<IMorphCapability> MORPH_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation ID = new ResourceLocation("morphosof", "morph");

    private final MorphCapability capability = new MorphCapability();
    /**
     * One capability per provider, handed out through a single LazyOptional. getCapability answers
     * only for MORPH_CAP, whatever the side, and gives an empty optional for any other capability.
     */
    private final LazyOptional<IMorphCapability> optional = LazyOptional.of(() -> this.capability);

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(IMorphCapability.class);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return MORPH_CAP.orEmpty(cap, this.optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return write(this.capability);
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        read(this.capability, tag);
    }

    /** Writes the current morph, the unlocks and the favourites. */
    public static CompoundTag write(IMorphCapability cap) {
        // The current-morph key (Variant, Morph or Player) sits at the top level beside Morphs,
        // Variants, Players and the two favourite lists; all these names differ, so nothing is
        // overwritten.
        CompoundTag tag = writeMorph(cap.getCurrentMorph(), cap.getCurrentVariant(), cap.getCurrentPlayerMorph());
        tag.m_128365_("Morphs", typeList(cap.getUnlockedMorphs()));
        ListTag variants = new ListTag();
        cap.getUnlockedVariants().forEach(v -> variants.add(v.save()));
        tag.m_128365_("Variants", variants);
        tag.m_128365_("Players", playerList(cap.getUnlockedPlayerMorphs()));
        writeFavorites(cap.getFavorites(), tag);
        return tag;
    }

    /** Replaces the whole state of cap with what write stored. Unknown types are skipped. */
    public static void read(IMorphCapability cap, CompoundTag tag) {
        // Clearing first makes read replace the state rather than merge into it. An empty tag
        // leaves every set empty and, through readMorph, no current morph.
        cap.getUnlockedMorphs().clear();
        cap.getUnlockedVariants().clear();
        cap.getUnlockedPlayerMorphs().clear();
        // Lists are read with their element tag type, 8 for strings and 10 for compounds; a
        // missing key gives an empty list.
        readTypes(tag.m_128437_("Morphs", 8), cap.getUnlockedMorphs());
        ListTag variants = tag.m_128437_("Variants", 10);
        for (int i = 0; i < variants.size(); i++) {
            MorphVariant v = MorphVariant.load(variants.m_128728_(i));
            // Variants whose load gives null are skipped.
            if (v != null) cap.getUnlockedVariants().add(v);
        }
        readPlayers(tag.m_128437_("Players", 10), cap.getUnlockedPlayerMorphs());
        readFavorites(cap.getFavorites(), tag);
        readMorph(cap, tag);
    }

    /** A tag naming one morph: the variant, else the type, else the player; empty for none. */
    static CompoundTag writeMorph(EntityType<?> type, MorphVariant variant, PlayerMorphData player) {
        CompoundTag tag = new CompoundTag();
        // Only one key is written, and the variant takes priority. The variant alone is enough
        // because setCurrentVariant also restores its type when the tag is read back.
        if (variant != null) {
            tag.m_128365_("Variant", variant.save());
        } else if (type != null) {
            tag.m_128359_("Morph", EntityType.m_20613_(type).toString());
        } else if (player != null) {
            tag.m_128365_("Player", player.save());
        }
        return tag;
    }

    /** Puts the morph that writeMorph named on cap; none clears it. */
    static void readMorph(IMorphCapability cap, CompoundTag tag) {
        if (tag.m_128441_("Variant")) {
            cap.setCurrentVariant(MorphVariant.load(tag.m_128469_("Variant")));
        } else if (tag.m_128441_("Morph")) {
            cap.setCurrentMorph(ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(tag.m_128461_("Morph"))));
        } else if (tag.m_128441_("Player")) {
            cap.setCurrentPlayerMorph(PlayerMorphData.load(tag.m_128469_("Player")));
        } else {
            cap.clearMorph();
        }
    }

    static void writeFavorites(MorphFavorites favorites, CompoundTag tag) {
        tag.m_128365_("FavoriteMobs", typeList(favorites.mobs));
        tag.m_128365_("FavoritePlayers", playerList(favorites.players));
    }

    /** Replaces both favourite sets. */
    static void readFavorites(MorphFavorites favorites, CompoundTag tag) {
        // Cleared first, so entries absent from the tag do not survive the read.
        favorites.mobs.clear();
        favorites.players.clear();
        readTypes(tag.m_128437_("FavoriteMobs", 8), favorites.mobs);
        readPlayers(tag.m_128437_("FavoritePlayers", 10), favorites.players);
    }

    private static ListTag typeList(Iterable<EntityType<?>> types) {
        ListTag list = new ListTag();
        // Each type is stored as its registry id string, which readTypes resolves back to a type.
        types.forEach(t -> list.add(StringTag.m_129297_(EntityType.m_20613_(t).toString())));
        return list;
    }

    private static ListTag playerList(Iterable<PlayerMorphData> players) {
        ListTag list = new ListTag();
        players.forEach(p -> list.add(p.save()));
        return list;
    }

    private static void readTypes(ListTag list, Set<EntityType<?>> into) {
        for (int i = 0; i < list.size(); i++) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(list.m_128778_(i)));
            // Ids for which the registry gives no type are dropped, so a tag that names a missing
            // type still loads.
            if (type != null) into.add(type);
        }
    }

    private static void readPlayers(ListTag list, Set<PlayerMorphData> into) {
        for (int i = 0; i < list.size(); i++) {
            into.add(PlayerMorphData.load(list.m_128728_(i)));
        }
    }
}
