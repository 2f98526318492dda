/*
 * Replaces the darkness gamma that LightTexture computes with 1.0 while ShadowFogRenderer reports
 * the shadow sun active in a matching dimension type.
 */
package syvinor.etbw2_addon.shadow_fog.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import syvinor.etbw2_addon.shadow_fog.client.ShadowFogRenderer;

/**
 * 在暗影太阳事件期间，对匹配的维度类型将黑暗伽马值强制为 1.0。
 */
@Mixin(LightTexture.class)
public class LightTextureMixin {

    /**
     * Injecting at RETURN lets vanilla compute its value first; cancellable must be set for
     * setReturnValue to take effect.
     */
    @Inject(method = "getDarknessGamma", at = @At("RETURN"), cancellable = true)
    private void shadow_fog$forceNightDarknessGamma(float partialTick, CallbackInfoReturnable<Float> cir) {
        if (!ShadowFogRenderer.isShadowSunActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded there is no dimension to test, so the vanilla value is kept.
        if (mc.f_91073_ == null) return;
        // Only the dimension type f_223538_ is overridden.
        if (!mc.f_91073_.m_204156_().m_203565_(BuiltinDimensionTypes.f_223538_)) return;
        cir.setReturnValue(1.0F);
    }
}
