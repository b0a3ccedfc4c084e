// authlib stand-in: only members this mod calls.
package com.mojang.authlib;

import java.util.UUID;
import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {
    final UUID id;
    final String name;
    final PropertyMap properties = new PropertyMap();

    /**
     * There is no null or blank check here, unlike authlib's constructor.
     */
    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public PropertyMap getProperties() { return properties; }
}
