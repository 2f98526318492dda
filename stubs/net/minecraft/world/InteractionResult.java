// Stand-in for Minecraft 1.20.1: the outcome of a use / interaction.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL }
