// Game stand-in: only members this mod calls.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_);
    /**
     * There is no count here, so only air makes a stack empty, not a zero count.
     */
    final Item item;

    public ItemStack(Item item) { this.item = item; }
    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == Items.f_41852_; }
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item); }
    public static boolean m_41728_(ItemStack a, ItemStack b) { return a.item == b.item; }
}
