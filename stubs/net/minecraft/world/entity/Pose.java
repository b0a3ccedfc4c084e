// Game stand-in: only members this mod calls.
package net.minecraft.world.entity;

/**
 * Holds fewer poses than the game's enum, so ordinals differ.
 */
public enum Pose { STANDING, SLEEPING, SWIMMING, CROUCHING, SITTING }
