// Game stand-in: only members this mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    float f_267406_, f_267371_, f_267358_;

    public void m_267566_(float movement, float multiplier) {
        f_267406_ = f_267371_;
        f_267371_ += (movement - f_267371_) * multiplier;
        f_267358_ += f_267371_;
    }

    public void m_267711_(float speed) { f_267371_ = speed; }
    public float m_267731_() { return f_267371_; }
}
