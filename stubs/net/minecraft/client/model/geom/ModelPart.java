// Stand-in for Minecraft 1.20.1: a baked model part; here it only knows the layer it was baked from.
package net.minecraft.client.model.geom;

public final class ModelPart {
    private final ModelLayerLocation layer;

    /** host-only */
    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

    /** host-only */
    public ModelLayerLocation layer() { return layer; }
}
