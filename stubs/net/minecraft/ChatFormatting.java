// Game stand-in: only members this mod calls.
package net.minecraft;

/**
 * Only four of the game's values.
 */
public enum ChatFormatting { WHITE, GRAY, YELLOW, GOLD }
