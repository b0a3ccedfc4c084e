// Forge stand-in: only members this mod calls.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) { return (Capability<T>) byName(token.typeName()); }
    static Capability<?> byName(String typeName) { return CAPABILITIES.computeIfAbsent(typeName, n -> new Capability<>(n)); }
}
