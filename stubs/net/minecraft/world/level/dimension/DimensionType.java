// Stand-in for Minecraft 1.20.1: a dimension type; here only its effects id (which sky the client draws).
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(ResourceLocation effectsLocation) {
}
