/*
 * Describes a player morph by UUID and name, with a skin URL, a skin model and a loaded flag that
 * exist only in memory. save writes only the UUID and name, so a loaded copy has no skin until
 * MorphSkinResolver fills it in. resolveProfile turns the known skin into a game profile with a
 * base64-encoded textures property, and RenderHandler builds its fake player from that profile.
 * Equality and hash use only the UUID, so copies with different names or skins count as the same
 * morph.
 */
package morph;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import net.minecraft.nbt.CompoundTag;

/**
 * An unlocked player morph. Equal by the player's UUID; the skin is filled in on the client.
 */
public class PlayerMorphData {
    private final UUID playerUUID;
    private final String playerName;
    private String skinUrl;
    /**
     * Starts as "default"; MorphSkinResolver changes it only when the profile's skin carries a
     * model.
     */
    private String skinModel = "default";
    private boolean skinLoaded;

    public PlayerMorphData(UUID playerUUID, String playerName) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
    }

    public UUID getPlayerUUID() {
        return this.playerUUID;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public String getSkinUrl() {
        return this.skinUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public String getSkinModel() {
        return this.skinModel;
    }

    public void setSkinModel(String skinModel) {
        this.skinModel = skinModel;
    }

    public boolean isSkinLoaded() {
        return this.skinLoaded;
    }

    public void setSkinLoaded(boolean skinLoaded) {
        this.skinLoaded = skinLoaded;
    }

    /** A profile for this player, carrying the known skin in the game's "textures" property. */
    public GameProfile resolveProfile() {
        GameProfile profile = new GameProfile(this.playerUUID, this.playerName);
        if (this.skinUrl != null) {
            // The JSON has the shape of the textures value: a SKIN entry with a url and a
            // metadata.model.
            String json = "{\"textures\":{\"SKIN\":{\"url\":\"" + this.skinUrl + "\",\"metadata\":{\"model\":\"" + this.skinModel + "\"}}}}";
            // The JSON is encoded as UTF-8 and then base64, and the property is added without a
            // signature.
            profile.getProperties().put("textures", new Property("textures",
                    Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
        }
        return profile;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // The skin fields are not saved; after loading they are filled again on the client.
        tag.m_128362_("UUID", this.playerUUID);
        tag.m_128359_("Name", this.playerName);
        return tag;
    }

    public static PlayerMorphData load(CompoundTag tag) {
        return new PlayerMorphData(tag.m_128342_("UUID"), tag.m_128461_("Name"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerMorphData p && p.playerUUID.equals(this.playerUUID);
    }

    @Override
    public int hashCode() {
        return this.playerUUID.hashCode();
    }
}
