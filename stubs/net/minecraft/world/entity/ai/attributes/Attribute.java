// Game stand-in: only members this mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    final String descriptionId;
    final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; }
}
