// Stand-in for Minecraft 1.20.1: a renderer for mobs with a model (the shadow is not drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    /**
     * shadowRadius is dropped; vanilla stores it.
     */
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    /** host-only */
    public M model() { return model; }
}
