// authlib stand-in: only members this mod calls.
package com.mojang.authlib.minecraft;

import java.util.Map;

public class MinecraftProfileTexture {
    public enum Type { SKIN, CAPE, ELYTRA }

    final String url;
    final Map<String, String> metadata;

    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.url = url;
        this.metadata = metadata;
    }

    public String getUrl() { return url; }
    public String getMetadata(String key) { return metadata == null ? null : metadata.get(key); }
    /**
     * The file extension is kept, unlike authlib, which strips it.
     */
    public String getHash() { return url.substring(url.lastIndexOf('/') + 1); }
}
