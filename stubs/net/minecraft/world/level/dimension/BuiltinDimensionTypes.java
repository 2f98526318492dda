// Stand-in for Minecraft 1.20.1: the vanilla dimension type keys and effects ids.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltinDimensionTypes {
    private static final ResourceLocation REGISTRY = ResourceLocation.fromNamespaceAndPath("minecraft", "dimension_type");

    /** OVERWORLD */
    public static final ResourceKey<DimensionType> f_223538_ = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    /**
     * Vanilla also defines the end and overworld caves types, as well as the nether and end
     * effects ids.
     */
    public static final ResourceKey<DimensionType> NETHER = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));

    /** OVERWORLD_EFFECTS */
    public static final ResourceLocation f_223542_ = ResourceLocation.fromNamespaceAndPath("minecraft", "overworld");
}
