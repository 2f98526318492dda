/*
 * Handles two client-side mod-bus registration events. It installs CustomShadowSkyEffects for the
 * overworld dimension type so the shadow sun can replace the sky, and it binds the shadow villager
 * entity type to ShadowVillagerRenderer.
 */
package syvinor.shadow_fog.client;

import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import syvinor.shadow_fog.ModEntities;
import syvinor.shadow_fog.ShadowEffectMod;

/**
 * 客户端模组事件处理器
 */
@Mod.EventBusSubscriber(modid = "shadow_fog", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModEvents {

    /**
     * 注册自定义天空效果（影响主世界天空渲染）
     */
    @SubscribeEvent
    public static void registerDimensionSpecialEffects(RegisterDimensionSpecialEffectsEvent event) {
        // 注册到主世界维度类型的天空效果处理器
        event.register(BuiltinDimensionTypes.f_223542_, new CustomShadowSkyEffects());
        ShadowEffectMod.LOGGER.info("CustomShadowSkyEffects registered for overworld");
    }

    /**
     * 注册影子村民实体渲染器
     */
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Calling get() here relies on entity types being registered before this event fires; if
        // they were not, it would throw.
        event.registerEntityRenderer(
                ModEntities.SHADOW_VILLAGER.get(),
                ShadowVillagerRenderer::new
        );
        ShadowEffectMod.LOGGER.info("ShadowVillagerRenderer registered");
    }
}
