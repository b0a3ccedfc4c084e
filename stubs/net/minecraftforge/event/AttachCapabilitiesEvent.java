// Forge stand-in: only members this mod calls.
package net.minecraftforge.event;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    final T object;
    final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    public AttachCapabilitiesEvent(Class<T> type, T object) { this.object = object; }
    public T getObject() { return object; }
    /**
     * A repeated key overwrites here; Forge throws on duplicate keys.
     */
    public void addCapability(ResourceLocation key, ICapabilityProvider cap) { capabilities.put(key, cap); }
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return capabilities; }
}
