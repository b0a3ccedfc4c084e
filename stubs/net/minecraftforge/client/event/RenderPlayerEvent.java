// Forge stand-in: only members this mod calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class RenderPlayerEvent extends PlayerEvent {
    final float partial;
    final PoseStack poseStack;
    final MultiBufferSource buffers;
    final int packedLight;

    /**
     * The renderer argument is not kept here, while Forge's event returns it from getRenderer.
     */
    public RenderPlayerEvent(Player player, PlayerRenderer renderer, float partial, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        super(player);
        this.partial = partial;
        this.poseStack = poseStack;
        this.buffers = buffers;
        this.packedLight = packedLight;
    }

    public float getPartialTick() { return partial; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return packedLight; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PlayerRenderer renderer, float partial, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
            super(player, renderer, partial, poseStack, buffers, packedLight);
        }
    }
}
