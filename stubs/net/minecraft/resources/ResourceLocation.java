// Game stand-in: only members this mod calls.
package net.minecraft.resources;


public class ResourceLocation {
    final String namespace, path;

    public ResourceLocation(String id) {
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    public ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9/._-]*")) {
            // This throws IllegalArgumentException, while the game throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("bad location: " + namespace + ":" + path);
        }
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
    }

    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }
    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    public String toString() { return namespace + ":" + path; }
}
