// Game stand-in: only members this mod calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer {
    /** Host: the dispatcher notes the player unless RenderPlayerEvent.Pre is cancelled. */
    public void render(AbstractClientPlayer player, float partial, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // No RenderPlayerEvent.Post is posted here, while Forge's renderer posts it after drawing.
        if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partial, poseStack, buffers, light))) {
            Minecraft.m_91087_().m_91290_().m_114384_(player, 0, 0, 0, 0, partial, poseStack, buffers, light);
        }
    }
}
