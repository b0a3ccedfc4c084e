// authlib stand-in: only members this mod calls.
package com.mojang.authlib.properties;

import java.util.HashMap;

/**
 * One value per key; authlib's is a multimap.
 */
public class PropertyMap extends HashMap<String, Property> {
}
