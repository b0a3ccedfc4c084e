// Game stand-in: only members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

public class AttributeInstance {
    final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    double base;

    public AttributeInstance(Attribute attribute, double base) { this.base = base; }
    public double m_22115_() { return base; }
    public void m_22100_(double base) { this.base = base; }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public void m_22130_(AttributeModifier modifier) { modifiers.remove(modifier.m_22209_()); }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public double m_22135_() {
        double sum = base, multiplyBase = 1, multiplyTotal = 1;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == Operation.ADDITION) sum += m.m_22218_();
            else if (m.m_22217_() == Operation.MULTIPLY_BASE) multiplyBase += m.m_22218_();
            else multiplyTotal *= 1 + m.m_22218_();
        }
        // Returned unclamped here, while the game passes the result through the attribute's range
        // check.
        return sum * multiplyBase * multiplyTotal;
    }
}
