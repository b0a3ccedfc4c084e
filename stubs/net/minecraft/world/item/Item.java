// Game stand-in: only members this mod calls.
package net.minecraft.world.item;

public class Item {
    final String id;
    public final int useDuration;

    public Item(String id, int useDuration) {
        this.id = id;
        this.useDuration = useDuration;
    }

    public String toString() { return id; }
}
