// Stand-in for Minecraft 1.20.1: what the camera is inside of (for fog).
package net.minecraft.world.level.material;

public enum FogType { LAVA, WATER, POWDER_SNOW, NONE }
