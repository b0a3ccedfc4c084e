/*
 * Fills in a player morph's skin URL and model on the client from that player's profile, but only
 * when the player is in the loaded level; otherwise, or when no skin is found, the data is left
 * unchanged.
 */
package morph;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Finds the skin of a player morph on the client.
 */
public class MorphSkinResolver {

    /** Takes the skin from the profile of that player when the client's level holds them. */
    public static void ensureSkin(PlayerMorphData data) {
        // Once a URL is set, it is never looked up again.
        if (data.getSkinUrl() != null) return;
        Minecraft mc = Minecraft.m_91087_();
        Player known = mc.f_91073_ != null ? mc.f_91073_.m_46003_(data.getPlayerUUID()) : null;
        if (known == null) return;
        MinecraftProfileTexture skin = mc.m_91109_().m_118815_(known.m_36316_()).get(MinecraftProfileTexture.Type.SKIN);
        if (skin == null) return;
        data.setSkinUrl(skin.getUrl());
        String model = skin.getMetadata("model");
        // Without model metadata, the data keeps the model it already has, which is "default"
        // unless it was set before.
        if (model != null) data.setSkinModel(model);
    }
}
