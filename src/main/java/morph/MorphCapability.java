/*
 * Stores one player's morph state in plain fields and insertion-ordered sets. The three
 * current-morph fields stay exclusive because every setter goes through setCurrentMorph, which
 * wipes the variant and the player morph before the caller's own field is written. The unlock sets
 * and favourites are final and handed out directly. Callers therefore change them in place, and
 * the serializer clears and refills them instead of replacing them.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.EntityType;

/**
 * The one implementation of IMorphCapability, made by MorphCapabilityProvider.
 */
public class MorphCapability implements IMorphCapability {
    private EntityType<?> currentMorph;
    private MorphVariant currentVariant;
    private PlayerMorphData currentPlayerMorph;
    private final Set<EntityType<?>> unlockedMorphs = new LinkedHashSet<>();
    private final Set<MorphVariant> unlockedVariants = new LinkedHashSet<>();
    private final Set<PlayerMorphData> unlockedPlayerMorphs = new LinkedHashSet<>();
    private final MorphFavorites favorites = new MorphFavorites();

    @Override
    public EntityType<?> getCurrentMorph() {
        return this.currentMorph;
    }

    @Override
    public MorphVariant getCurrentVariant() {
        return this.currentVariant;
    }

    @Override
    public PlayerMorphData getCurrentPlayerMorph() {
        return this.currentPlayerMorph;
    }

    @Override
    public void setCurrentMorph(EntityType<?> type) {
        this.currentMorph = type;
        this.currentVariant = null;
        this.currentPlayerMorph = null;
    }

    @Override
    public void setCurrentVariant(MorphVariant variant) {
        // Order matters: setCurrentMorph wipes the variant, so the variant is stored afterwards.
        // Example: a variant sets the morph to its type and keeps the variant, while null clears
        // all three fields.
        this.setCurrentMorph(variant != null ? variant.getType() : null);
        this.currentVariant = variant;
    }

    @Override
    public void setCurrentPlayerMorph(PlayerMorphData data) {
        // Same order: the mob morph and its variant are wiped first, then the player morph is
        // stored.
        this.setCurrentMorph(null);
        this.currentPlayerMorph = data;
    }

    @Override
    public void clearMorph() {
        this.setCurrentMorph(null);
    }

    @Override
    public Set<EntityType<?>> getUnlockedMorphs() {
        return this.unlockedMorphs;
    }

    @Override
    public Set<MorphVariant> getUnlockedVariants() {
        return this.unlockedVariants;
    }

    @Override
    public Set<PlayerMorphData> getUnlockedPlayerMorphs() {
        return this.unlockedPlayerMorphs;
    }

    @Override
    public MorphFavorites getFavorites() {
        return this.favorites;
    }

    @Override
    public boolean isFavorite(EntityType<?> type) {
        return this.favorites.mobs.contains(type);
    }

    @Override
    public boolean isFavorite(PlayerMorphData data) {
        return this.favorites.players.contains(data);
    }

    @Override
    public MorphFavorites.FavoriteResult toggleFavorite(EntityType<?> type) {
        // Toggles inside the favourites' own set, so the change takes effect at once.
        return MorphFavorites.toggle(this.favorites.mobs, type);
    }

    @Override
    public MorphFavorites.FavoriteResult toggleFavorite(PlayerMorphData data) {
        return MorphFavorites.toggle(this.favorites.players, data);
    }
}
