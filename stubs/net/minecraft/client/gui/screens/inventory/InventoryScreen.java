// Game stand-in: only members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.*;

public class InventoryScreen {
    /**
     * This records a line of text instead of drawing the entity model.
     */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        String text = "[entity " + EntityType.m_20613_(entity.m_6095_()) + " " + entity.m_7755_().getString() + " scale " + scale;
        if (entity instanceof AbstractClientPlayer player) text += " skin " + player.m_108560_();
        graphics.drawn.add(x + "," + y + ": " + text + "]");
    }
}
