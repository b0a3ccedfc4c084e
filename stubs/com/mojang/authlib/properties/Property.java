// authlib stand-in: only members this mod calls.
package com.mojang.authlib.properties;

/**
 * Holds no signature, unlike authlib.
 */
public class Property {
    final String name, value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
