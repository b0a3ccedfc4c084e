// Forge stand-in: only members this mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    final String modId, displayName;
    IEventBus eventBus;

    ModContainer(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
    }

    public String getModId() { return modId; }

    public IModInfo getModInfo() {
        return new IModInfo() {
            public String getModId() { return modId; }
            public String getDisplayName() { return displayName; }
        };
    }

    public IEventBus getEventBus() { return eventBus; }
}
