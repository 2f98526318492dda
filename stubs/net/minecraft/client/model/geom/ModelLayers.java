// Stand-in for Minecraft 1.20.1: the vanilla model layers the mod uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /** VILLAGER */
    public static final ModelLayerLocation f_171210_ =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "villager"), "main");
}
