/*
 * Shapes vanilla fog through three Forge client events that share two static color caches.
 * onComputeFogColor blends the event's fog color toward the configured fog color in three steps by
 * height in listed dimensions, then caches the result along with the configured sky color.
 * onRenderFog reapplies that cached color and, for players without the full shadow armor set,
 * pulls the fog into the configured start and range. onRenderLevelStage, at AFTER_SKY with
 * fullScreenFog on, sets the shader fog color to the cached color moved 30% toward the sky color.
 * All three do nothing when fog is inactive or the camera's fog type is WATER.
 */
package syvinor.shadow_fog.client;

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

import syvinor.shadow_fog.common.ArmorCheck;
import syvinor.shadow_fog.common.ShadowConfig;

/**
 * Without full shadow armor: fog limited to fogStart~fogStart+fogRange.
 * In fog dimensions the fog color is blended toward the configured color by height.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class FogHandler {

    // Save sky color set by onComputeFogColor -> use in onRenderLevelStage AFTER_SKY
    private static float[] cachedFogColor = null;
    /**
     * Both caches are cleared at the start of every fog-color event and set only after a full
     * blend, so they are null together or both hold this frame's values.
     */
    private static float[] cachedSkyColor = null;

    /**
     * LOWEST priority makes this listener run after the others, so the event colors it reads
     * already include their changes and its own values are the last written.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // Clearing first means any early return below leaves no stale color from an earlier frame
        // for the other two handlers to reapply.
        cachedFogColor = null;
        cachedSkyColor = null;
        if (!ShadowFogRenderer.isFogActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Camera camera = event.getCamera();
        if (camera.m_167685_() == FogType.WATER) return;

        ClientLevel level = mc.f_91073_;
        if (!isFogDimension(level)) return;

        float playerY = (float) camera.m_90583_().f_82480_;
        float[] fogColor = ShadowConfig.INSTANCE.getFogRGB();
        float[] skyColor = ShadowConfig.INSTANCE.getSkyRGB();
        float nativeR = event.getRed();
        float nativeG = event.getGreen();
        float nativeB = event.getBlue();

        // Below Y 10 the native color is kept and the caches stay null, so the later handlers skip
        // their color step.
        if (playerY < 10.0f) return;

        // At playerY 40 mix is 0.80, so a native red of 0.5 and a configured fog red of 0.1 give
        // 0.5*0.2 + 0.1*0.8 = 0.18; from Y 50 up the configured color replaces the native one
        // entirely.
        float mix;
        if      (playerY < 32.0f) mix = 0.40f;
        else if (playerY < 50.0f) mix = 0.80f;
        else                      mix = 1.00f;

        float finalR = nativeR * (1.0f - mix) + fogColor[0] * mix;
        float finalG = nativeG * (1.0f - mix) + fogColor[1] * mix;
        float finalB = nativeB * (1.0f - mix) + fogColor[2] * mix;

        event.setRed(finalR);
        event.setGreen(finalG);
        event.setBlue(finalB);

        cachedFogColor = new float[]{finalR, finalG, finalB};
        cachedSkyColor = skyColor;

        RenderSystem.setShaderFogColor(finalR, finalG, finalB, 1.0f);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!ShadowFogRenderer.isFogActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = event.getCamera();
        if (camera.m_167685_() == FogType.WATER) return;

        LocalPlayer player = mc.f_91074_;
        boolean hasFullSet = ArmorCheck.isWearingShadowArmor(player);

        // Reapply cached fog color
        if (isFogDimension(mc.f_91073_) && cachedFogColor != null) {
            RenderSystem.setShaderFogColor(cachedFogColor[0], cachedFogColor[1], cachedFogColor[2], 1.0f);
        }

        // The color is reapplied before the armor check, so players wearing the full set still get
        // the tinted color and only keep their normal fog distances.
        if (hasFullSet) return;

        // Non-armor: fog at fogStart~fogStart+fogRange
        float originalFar = event.getFarPlaneDistance();
        int cfgStart = ShadowConfig.INSTANCE.fogStart.get();
        int cfgRange = ShadowConfig.INSTANCE.fogRange.get();
        float fogEndLimit = cfgStart + cfgRange;
        // If the original far plane already sits at or inside fogStart, nothing changes; with
        // start 8 and range 24, far 192 gives near 8 and far 32, while far 20 gives near 8 and far
        // 20, so fog never ends beyond the original distance.
        if (originalFar <= cfgStart) return;
        float fogEnd   = Math.min(originalFar, fogEndLimit);
        float fogStart = Math.min(originalFar, cfgStart);
        event.setNearPlaneDistance(fogStart);
        event.setFarPlaneDistance(fogEnd);
        // Forge applies the new near and far distances only when this event is cancelled.
        event.setCanceled(true);
    }

    // Full-screen fog color tint
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Runs at AFTER_SKY, after onComputeFogColor has filled the caches for the frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        if (!ShadowFogRenderer.isFogActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = mc.f_91063_.m_109153_();
        if (camera.m_167685_() == FogType.WATER) return;

        if (!isFogDimension(mc.f_91073_)) return;

        if (!ShadowConfig.INSTANCE.fullScreenFog.get()) return;

        if (cachedFogColor != null) {
            RenderSystem.setShaderFogColor(cachedFogColor[0], cachedFogColor[1], cachedFogColor[2], 1.0f);
        }

        // Because both caches are set together, this blend overrides the color set just above
        // whenever that one ran; with t 0.30, a fog red of 0.18 and a sky red of 0.6 give 0.18*0.7
        // + 0.6*0.3 = 0.306.
        if (cachedSkyColor != null && cachedFogColor != null) {
            // Subtle sky tint only
            RenderSystem.setShaderFogColor(
                blend(cachedFogColor[0], cachedSkyColor[0], 0.30f),
                blend(cachedFogColor[1], cachedSkyColor[1], 0.30f),
                blend(cachedFogColor[2], cachedSkyColor[2], 0.30f),
                1.0f);
        }
    }

    /**
     * Linear mix where t 0 returns a and t 1 returns b.
     */
    private static float blend(float a, float b, float t) {
        return a * (1f - t) + b * t;
    }

    /**
     * Exact string match of the dimension id against the configured list; an empty list matches no
     * dimension.
     */
    private static boolean isFogDimension(ClientLevel level) {
        ResourceLocation dimId = level.m_46472_().m_135782_();
        List<? extends String> dims = ShadowConfig.INSTANCE.shadowSunDimList.get();
        return dims.contains(dimId.toString());
    }
}
