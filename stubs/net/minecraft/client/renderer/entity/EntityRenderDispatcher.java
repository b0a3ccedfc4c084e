// Game stand-in: only members this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.*;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.*;

public class EntityRenderDispatcher {
    /** Host: "<type id> <name> scale <s>" per entity rendered. */
    public final List<String> rendered = new ArrayList<>();

    /**
     * This records a line of text instead of drawing the entity.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partial, PoseStack poseStack,
            MultiBufferSource buffers, int light) {
        rendered.add(EntityType.m_20613_(entity.m_6095_()) + " " + entity.m_7755_().getString() + " scale " + poseStack.currentScale());
    }
}
