// Stand-in for Minecraft 1.20.1: a block state; the stand-in world has only stone and air.
package net.minecraft.world.level.block.state;

public class BlockState {
    public static final BlockState AIR = new BlockState("minecraft:air", false, true);
    public static final BlockState STONE = new BlockState("minecraft:stone", true, false);

    private final String name;
    private final boolean solid;
    private final boolean air;

    private BlockState(String name, boolean solid, boolean air) {
        this.name = name;
        this.solid = solid;
        this.air = air;
    }

    /** isSolid */
    public boolean m_280296_() { return solid; }

    /** isAir */
    public boolean m_60795_() { return air; }

    @Override
    public String toString() { return "Block{" + name + "}"; }
}
