// Game stand-in: only members this mod calls.
package net.minecraft.client.resources;

import java.nio.charset.StandardCharsets;
import java.util.*;
import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.minecraft.MinecraftProfileTexture.Type;
import com.mojang.authlib.properties.Property;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /**
     * The textures property is decoded directly here with no cache, while the game goes through
     * the session service.
     */
    public Map<Type, MinecraftProfileTexture> m_118815_(GameProfile profile) {
        Map<Type, MinecraftProfileTexture> out = new EnumMap<>(Type.class);
        Property property = profile.getProperties().get("textures");
        if (property == null) return out;
        String json = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures").entrySet()) {
            JsonObject texture = e.getValue().getAsJsonObject();
            Map<String, String> metadata = new HashMap<>();
            if (texture.has("metadata")) texture.getAsJsonObject("metadata").entrySet().forEach(m -> metadata.put(m.getKey(), m.getValue().getAsString()));
            out.put(Type.valueOf(e.getKey()), new MinecraftProfileTexture(texture.get("url").getAsString(), metadata));
        }
        return out;
    }

    /**
     * The location is built here without downloading or registering the texture, which the game
     * does.
     */
    public ResourceLocation m_240306_(GameProfile profile) {
        MinecraftProfileTexture skin = m_118815_(profile).get(Type.SKIN);
        return skin != null ? new ResourceLocation("skins/" + skin.getHash()) : DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
