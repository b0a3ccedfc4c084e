// Game stand-in: only members this mod calls.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");
    /**
     * The same skin is returned for every UUID, while the game chooses among default skins by
     * UUID.
     */
    public static ResourceLocation m_118627_(UUID id) { return STEVE; }
}
