// Forge stand-in: only members this mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    final String name;
    boolean registered;

    Capability(String name) { this.name = name; }
    public String getName() { return name; }
    public boolean isRegistered() { return registered; }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return toCheck == this ? inst.cast() : LazyOptional.empty();
    }
}
