// Game stand-in: only members this mod calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
