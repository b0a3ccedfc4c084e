// Game stand-in: only members this mod calls.
package net.minecraft.network.syncher;

import java.util.*;

public class SynchedEntityData {
    final Map<Integer, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key.id); }
    /**
     * The value is only stored, while the game also marks it dirty for syncing.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(key.id, value); }
}
