// Game stand-in: only members this mod calls.
package net.minecraft.client;

public class MouseHandler {
    /** Host: in screen pixels. */
    public double f_91507_, f_91508_;

    public double m_91589_() { return f_91507_; }
    public double m_91594_() { return f_91508_; }
}
