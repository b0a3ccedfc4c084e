/*
 * Declares a player's morph state: the current morph, held as a type, a variant or a player, plus
 * the unlocked sets and favourites. The setters keep the one-morph rule by clearing the other
 * kinds, so callers set only the kind they mean. Callers such as the serializer and the kill
 * handler fill and clear the unlock sets in place through these getters.
 */
package morph;

import java.util.Set;

import net.minecraft.world.entity.EntityType;

/**
 * A player's morph state. The current morph is a mob type (with at most one variant of that type)
 * or a player, never both.
 */
public interface IMorphCapability {
    EntityType<?> getCurrentMorph();

    MorphVariant getCurrentVariant();

    PlayerMorphData getCurrentPlayerMorph();

    /** Drops the variant and the player morph. */
    void setCurrentMorph(EntityType<?> type);

    /** Also sets the current morph to the variant's type. */
    void setCurrentVariant(MorphVariant variant);

    /** Drops the mob morph and its variant. */
    void setCurrentPlayerMorph(PlayerMorphData data);

    void clearMorph();

    Set<EntityType<?>> getUnlockedMorphs();

    Set<MorphVariant> getUnlockedVariants();

    Set<PlayerMorphData> getUnlockedPlayerMorphs();

    MorphFavorites getFavorites();

    boolean isFavorite(EntityType<?> type);

    boolean isFavorite(PlayerMorphData data);

    MorphFavorites.FavoriteResult toggleFavorite(EntityType<?> type);

    MorphFavorites.FavoriteResult toggleFavorite(PlayerMorphData data);
}
