// Stand-in for Minecraft 1.20.1: the local difficulty at a position (nothing reads it in the stand-in).
package net.minecraft.world;

public class DifficultyInstance {
}
