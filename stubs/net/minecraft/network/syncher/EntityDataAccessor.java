// Game stand-in: only members this mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    final int id;

    public EntityDataAccessor(int id) { this.id = id; }
}
