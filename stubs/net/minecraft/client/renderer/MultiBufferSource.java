// Game stand-in: only members this mod calls.
package net.minecraft.client.renderer;

/**
 * There is no getBuffer method here, unlike the game's interface.
 */
public interface MultiBufferSource {
}
