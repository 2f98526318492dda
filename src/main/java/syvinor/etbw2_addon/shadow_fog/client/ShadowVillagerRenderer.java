/*
 * Renders ShadowVillagerEntity with the standard villager model and one fixed texture under the
 * shadow_fog namespace.
 */
package syvinor.etbw2_addon.shadow_fog.client;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import syvinor.etbw2_addon.shadow_fog.entity.ShadowVillagerEntity;

public class ShadowVillagerRenderer extends MobRenderer<ShadowVillagerEntity, VillagerModel<ShadowVillagerEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("shadow_fog",
            "textures/entity/shadow_villager.png");

    /**
     * The model is baked from the villager model layer, and 0.5f is the shadow radius passed to
     * MobRenderer.
     */
    public ShadowVillagerRenderer(EntityRendererProvider.Context ctx) {
        // 標準の村人のモデルを使用
        super(ctx, new VillagerModel<>(ctx.m_174023_(ModelLayers.f_171210_)), 0.5f);
    }

    /**
     * Returns the same TEXTURE for every entity, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(ShadowVillagerEntity entity) {
        // 独自のテクスチャを直接使用
        return TEXTURE;
    }
}
