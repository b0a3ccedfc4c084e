// Game stand-in: only members this mod calls.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item("air", 0);
    public static final Item f_42680_ = new Item("player_head", 0);
    public static final Item f_42411_ = new Item("bow", 72000);
    public static final Item f_42425_ = new Item("stone_sword", 0);
    public static final Item f_42430_ = new Item("golden_sword", 0);
    /**
     * Fixed; the game shortens this with Quick Charge.
     */
    public static final Item f_42717_ = new Item("crossbow", 28);
    public static final Item f_42386_ = new Item("iron_axe", 0);
}
