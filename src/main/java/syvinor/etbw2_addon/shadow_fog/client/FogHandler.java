package syvinor.etbw2_addon.shadow_fog.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import syvinor.etbw2_addon.shadow_fog.common.ArmorCheck;
import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;

/**
 * Client-side fog handler that controls fog color and range for dark ambiance dimensions.
 * All config values (fog distance, fog color) are read from {@link ShadowConfig} on every event.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class FogHandler {

    // Cached computed fog and sky color (populated on ComputeFogColor events)
    private static float[] cachedFogColor = null;
    private static float[] cachedSkyColor = null;

    /**
     * LOWEST priority makes this handler run after other listeners, so the colour it sets is the
     * one that stands.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // Clear cache each time the fog color is computed
        cachedFogColor = null;
        // The cache is cleared before any check, so every early return leaves it null. The later
        // handlers then skip re-applying a colour left over from another dimension, from
        // underwater, or from low altitude.
        cachedSkyColor = null;

        if (!ShadowFogRenderer.isFogActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }

        Camera camera = event.getCamera();
        if (camera.m_167685_() == FogType.WATER) {
            return;
        }

        ClientLevel level = mc.f_91073_;
        if (!isFogDimension(level)) {
            return;
        }

        // Camera height decides how strongly the configured fog color is blended in
        float playerY = (float) camera.m_90583_().f_82480_;

        // Read config colors on every event
        float[] fogRGB = ShadowConfig.INSTANCE.getFogRGB();
        float[] skyRGB = ShadowConfig.INSTANCE.getSkyRGB();

        float nativeR = event.getRed();
        float nativeG = event.getGreen();
        float nativeB = event.getBlue();

        float finalR, finalG, finalB;
        // Camera Y below 10 keeps the native colour, 10 to 31 blends in 40% of the fog colour, 32
        // to 49 blends 80%, and 50 or more uses it fully. For example, native 0.5 and fog 0.1 at t
        // = 0.4 give 0.5·0.6 + 0.1·0.4 = 0.34.
        if (playerY < 10) {
            // Very low altitude → keep the native fog color
            return;
        } else if (playerY < 32) {
            // Lower zones → light blend toward the fog color
            float t = 0.4f;
            finalR = nativeR * (1f - t) + fogRGB[0] * t;
            finalG = nativeG * (1f - t) + fogRGB[1] * t;
            finalB = nativeB * (1f - t) + fogRGB[2] * t;
        } else if (playerY < 50) {
            // Mid altitude → near-full fog color with slight native presence
            float t = 0.8f;
            finalR = nativeR * (1f - t) + fogRGB[0] * t;
            finalG = nativeG * (1f - t) + fogRGB[1] * t;
            finalB = nativeB * (1f - t) + fogRGB[2] * t;
        } else {
            // High altitude → full custom fog color
            finalR = fogRGB[0];
            finalG = fogRGB[1];
            finalB = fogRGB[2];
        }

        // Set fog color in event
        event.setRed(finalR);
        event.setGreen(finalG);
        event.setBlue(finalB);

        // Cache fog and sky colors for re-application in RenderFog and RenderLevelStage
        cachedFogColor = new float[]{finalR, finalG, finalB};
        cachedSkyColor = skyRGB;

        // Set shader fog color as backup
        RenderSystem.setShaderFogColor(finalR, finalG, finalB, 1.0f);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!ShadowFogRenderer.isFogActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        Camera camera = event.getCamera();
        if (camera.m_167685_() == FogType.WATER) {
            return;
        }

        LocalPlayer player = mc.f_91074_;
        // The armor check changes only the fog distance below. The cached colour is re-applied
        // either way.
        boolean hasFullSet = ArmorCheck.isWearingShadowArmor(player);

        // Re-apply the cached fog color
        if (isFogDimension(mc.f_91073_) && cachedFogColor != null) {
            RenderSystem.setShaderFogColor(cachedFogColor[0], cachedFogColor[1],
                cachedFogColor[2], 1.0f);
        }

        if (hasFullSet) {
            // Full shadow armor set: keep the vanilla fog distance
            return;
        }

        // Read fog distance config on every event
        float originalFar = event.getFarPlaneDistance();

        int cfgStart = ShadowConfig.INSTANCE.fogStart.get();
        int cfgRange = ShadowConfig.INSTANCE.fogRange.get();
        // For example, fogStart 8 and fogRange 24 cap the far plane at 32.
        float fogEndLimit = cfgStart + cfgRange;

        // When the vanilla far plane already sits at or inside cfgStart, the fog is left
        // untouched. Past this check, fogStart always equals cfgStart.
        if (originalFar <= cfgStart) {
            return;
        }

        float fogEnd = Math.min(originalFar, fogEndLimit);
        float fogStart = Math.min(originalFar, cfgStart);

        event.setNearPlaneDistance(fogStart);
        event.setFarPlaneDistance(fogEnd);
        // The event has to be cancelled for the new near and far distances to take effect.
        event.setCanceled(true);
    }

    /**
     * After sky rendering, re-apply our custom fog color, blended slightly
     * toward the cached sky color, when full screen fog is enabled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // This handler acts only at the AFTER_SKY stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }

        if (!ShadowFogRenderer.isFogActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        Camera camera = mc.f_91063_.m_109153_();
        if (camera.m_167685_() == FogType.WATER) {
            return;
        }

        // Re-apply fog color for consistent sky-terrain blending.
        if (isFogDimension(mc.f_91073_)) {
            // Check if full screen fog effect is enabled
            if (!ShadowConfig.INSTANCE.fullScreenFog.get()) {
                // Fullscreen fog disabled: do not override fog colors
                return;
            }
            if (cachedFogColor != null) {
                RenderSystem.setShaderFogColor(cachedFogColor[0], cachedFogColor[1],
                    cachedFogColor[2], 1.0f);
            }
            // This call overrides the one above, so the first call stands only when cachedSkyColor
            // is null. The result is 70% fog and 30% sky: fog 0.2 and sky 0.6 give 0.32.
            if (cachedSkyColor != null && cachedFogColor != null) {
                float blend = 0.3f;
                RenderSystem.setShaderFogColor(
                    blend(cachedFogColor[0], cachedSkyColor[0], blend),
                    blend(cachedFogColor[1], cachedSkyColor[1], blend),
                    blend(cachedFogColor[2], cachedSkyColor[2], blend), 1.0f);
            }
        }
    }

    private static float blend(float a, float b, float t) {
        return a * (1f - t) + b * t;
    }

    /**
     * This uses the same dimension list as the sky renderer.
     */
    private static boolean isFogDimension(ClientLevel level) {
        ResourceLocation dimId = level.m_46472_().m_135782_();
        List<? extends String> fogDims = ShadowConfig.INSTANCE.shadowSunDimList.get();
        return fogDims.contains(dimId.toString());
    }
}
