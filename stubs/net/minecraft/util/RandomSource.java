// Stand-in for Minecraft 1.20.1: a source of random numbers (only handed on: nothing draws from it here).
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        return new RandomSource() {
        };
    }
}
