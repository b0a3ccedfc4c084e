// Game stand-in: only members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.*;

public class PoseStack {
    final Deque<Float> scales = new ArrayDeque<>(List.of(1f));
    public void m_85836_() { scales.push(scales.peek()); }
    public void m_85849_() { scales.pop(); }
    /**
     * Only x is kept; the game scales all three axes.
     */
    public void m_85841_(float x, float y, float z) { scales.push(scales.pop() * x); }

    public float currentScale() { return scales.peek(); }
}
