/*
 * Draws ShadowVillagerEntity with the villager model baked from layer ModelLayers.f_171210_ and a
 * single fixed texture.
 */
package syvinor.shadow_fog.client;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import syvinor.shadow_fog.entity.ShadowVillagerEntity;

public class ShadowVillagerRenderer extends MobRenderer<ShadowVillagerEntity, VillagerModel<ShadowVillagerEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/entity/shadow_villager.png");

    public ShadowVillagerRenderer(EntityRendererProvider.Context ctx) {
        // The final 0.5f is the radius of the ground shadow drawn under the mob.
        super(ctx, new VillagerModel<>(ctx.m_174023_(ModelLayers.f_171210_)), 0.5f);
    }

    /**
     * Returns the same texture for every entity, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(ShadowVillagerEntity entity) {
        return TEXTURE;
    }
}
