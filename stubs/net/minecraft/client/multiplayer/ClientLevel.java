// Stand-in for Minecraft 1.20.1: the client's copy of the level the player is in (its time kept in step by the client).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    /** host-only */
    public ClientLevel(ResourceKey<Level> dimension, ResourceKey<DimensionType> dimensionType) {
        super(dimension, dimensionType, true);
    }
}
