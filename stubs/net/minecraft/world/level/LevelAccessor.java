// Stand-in for Minecraft 1.20.1: read/write access to a level.
package net.minecraft.world.level;

public interface LevelAccessor {
    /** isClientSide */
    boolean m_5776_();
}
