// Stand-in for Minecraft 1.20.1: creates an entity renderer from the renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** host-only name (vanilla: create) */
    EntityRenderer<T> create(Context context);

    class Context {
        /** host-only */
        public Context() {
        }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return new ModelPart(layer);
        }
    }
}
