/*
 * Client-only handlers on the mod event bus. They register the overworld's custom sky effects and
 * bind the shadow villager entity type to its renderer, logging each step.
 */
package syvinor.etbw2_addon.shadow_fog.client;

import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import syvinor.etbw2_addon.shadow_fog.ModEntities;
import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;

/**
 * 客户端专用 Mod 事件注册点。
 *
 * 只在客户端侧注册 DimensionSpecialEffects 与实体渲染器。
 */
@Mod.EventBusSubscriber(modid = "shadow_fog", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModEvents {

    /**
     * The CustomShadowSkyEffects instance is keyed to the overworld's built-in dimension type, so
     * only that dimension gets the shadow sun sky.
     */
    @SubscribeEvent
    public static void registerDimensionSpecialEffects(RegisterDimensionSpecialEffectsEvent event) {
        // 为主世界注册自定义天空效果（暗影太阳）
        event.register(BuiltinDimensionTypes.f_223542_, new CustomShadowSkyEffects());
        ShadowEffectMod.LOGGER.info("CustomShadowSkyEffects registered for overworld");
    }

    /**
     * ModEntities.SHADOW_VILLAGER.get() works here only if ModEntities.register has already
     * attached the entity register to the mod bus.
     */
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
                ModEntities.SHADOW_VILLAGER.get(),
                ShadowVillagerRenderer::new
        );
        ShadowEffectMod.LOGGER.info("ShadowVillagerRenderer registered");
    }
}
