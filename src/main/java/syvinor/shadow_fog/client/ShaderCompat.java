/*
 * Draws a gradient sky dome and a textured Shadow Sun quad at the AFTER_SKY stage when compat mode
 * is on and a shader pack appears to be in use. Shader detection checks whether the oculus and
 * optifine mods are loaded and, for Oculus, calls the Iris API through reflection. The reflected
 * handles live in static fields that tryInitIrisReflection fills once; init resets them and tries
 * again. onRenderLevelStage sets depth and blend state, calls renderSkyGradient and, if the Shadow
 * Sun is active, renderShadowSun, then restores that state.
 */
package syvinor.shadow_fog.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

import syvinor.shadow_fog.ShadowEffectMod;
import syvinor.shadow_fog.common.ShadowConfig;

/**
 * Shader compatibility mode (Oculus/Iris) + Shadow Sun render.
 *
 * Draws a dome sky + Shadow Sun texture after the sky stage.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class ShaderCompat {

    private static final ResourceLocation SHADOW_SUN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/shadow_sun.png");

    // IrisApi reflection fields
    private static Object irisApiInstance;
    private static Method isShaderPackInUseMethod;
    private static Method isRenderingShadowPassMethod;
    private static Method getSunPathRotationMethod;
    /**
     * Once either flag is true, tryInitIrisReflection returns at once, so a missing Iris API is
     * probed only once until init clears the flags.
     */
    private static boolean irisReflectionReady = false;
    private static boolean irisReflectionFailed = false;

    /**
     * Clears both flags and the instance so that the lookup runs again from scratch.
     */
    public static void init() {
        irisReflectionReady = false;
        irisReflectionFailed = false;
        irisApiInstance = null;
        tryInitIrisReflection();
    }

    private static void tryInitIrisReflection() {
        if (irisReflectionReady || irisReflectionFailed) return;
        try {
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            irisApiInstance = irisApiClass.getMethod("getInstance").invoke(null);
            isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
            isRenderingShadowPassMethod = irisApiClass.getMethod("isRenderingShadowPass");
            try {
                // getSunPathRotation is looked up on its own, so if it is absent the field stays
                // null and the rest of the setup still succeeds.
                getSunPathRotationMethod = irisApiClass.getMethod("getSunPathRotation");
            } catch (NoSuchMethodException e) {
                getSunPathRotationMethod = null; // Optional API
            }
            irisReflectionReady = true;
            ShadowEffectMod.LOGGER.info("[shadow_fog] IrisApi reflection initialized (Oculus shader compat ready)");
        } catch (Exception e) {
            irisReflectionFailed = true;
            ShadowEffectMod.LOGGER.debug("[shadow_fog] IrisApi reflection unavailable: {}", e.getMessage());
        }
    }

    /**
     * Detect whether a shader pack is currently in use.
     * Checks both Oculus and OptiFine presence.
     */
    public static boolean isShaderActive() {
        // Outcomes: with neither mod loaded the result is false; with OptiFine but not Oculus it
        // is true without further checks; with Oculus the Iris API decides, and a reflection
        // failure or an invocation error also counts as a shader being active.
        boolean hasOculus = ModList.get().isLoaded("oculus");
        boolean hasOptiFine = ModList.get().isLoaded("optifine");
        if (!hasOculus && !hasOptiFine) return false;
        if (hasOptiFine && !hasOculus) return true;

        tryInitIrisReflection();
        if (irisReflectionFailed || isShaderPackInUseMethod == null) return true;
        try {
            return (Boolean) isShaderPackInUseMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Check if currently rendering shadow-map pass.
     */
    public static boolean isRenderingShadowPass() {
        // Unlike isShaderActive, this never attempts reflection itself, so it returns false until
        // init or isShaderActive has set the handles up; any invocation error also gives false.
        if (!ModList.get().isLoaded("oculus")) return false;
        if (!irisReflectionReady || isRenderingShadowPassMethod == null) return false;
        try {
            return (Boolean) isRenderingShadowPassMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get sun path rotation in degrees. Returns 0 if unavailable.
     * Used to align Shadow Sun billboard with shader pack sun orbit.
     */
    private static float getSunPathRotation() {
        // Uses the same gating as isRenderingShadowPass; a result of 0 makes renderShadowSun skip
        // its extra rotation.
        if (!ModList.get().isLoaded("oculus")) return 0f;
        if (!irisReflectionReady || getSunPathRotationMethod == null) return 0f;
        try {
            return (Float) getSunPathRotationMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Render in shader compat mode: sky dome + Shadow Sun.
     * Draws without depth writes.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Every gate must pass: the AFTER_SKY stage, fog active, compat mode on, a shader
        // detected, not in the shadow pass, a level and player present, and the dimension in the
        // configured list.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        if (!ShadowFogRenderer.isFogActive()) return;
        if (!ShadowConfig.INSTANCE.shaderCompatMode.get()) return;
        if (!isShaderActive()) return;
        // Skip during shadow pass
        if (isRenderingShadowPass()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        ClientLevel level = mc.f_91073_;
        if (!ShadowConfig.INSTANCE.shadowSunDimList.get()
                .contains(level.m_46472_().m_135782_().toString())) return;

        float partialTick = event.getPartialTick();
        float[] skyColor = ShadowConfig.INSTANCE.getSkyRGB();
        float[] fogColor = ShadowConfig.INSTANCE.getFogRGB();

        // With depth writes off and the depth test forced to GL_ALWAYS, the dome and sun draw over
        // the sky already rendered and leave no depth behind to hide terrain drawn later.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Standard alpha blend for translucent sky layers
        RenderSystem.defaultBlendFunc();

        // Depth test always passes (GL_ALWAYS), no depth write
        RenderSystem.depthFunc(GL11.GL_ALWAYS);

        renderSkyGradient(event.getPoseStack(), skyColor, fogColor);
        if (ShadowFogRenderer.isShadowSunActive()) {
            renderShadowSun(level, partialTick, event.getPoseStack());
        }

        // Restore (GL_LEQUAL)
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
    }

    // Full-dome sky gradient
    private static void renderSkyGradient(PoseStack poseStack, float[] skyColor, float[] fogColor) {
        // Builds a dome of radius D around the pose origin: 8 rings split the 0 to 90 degree
        // elevation into 11.25 degree bands, and each band is a triangle strip of 32 segments.
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();

        final float D      = 100.0f;
        final int   segs   = 32;
        final int   rings  = 8;

        float topR = skyColor[0],  topG = skyColor[1],  topB = skyColor[2];
        float botR = fogColor[0],  botG = fogColor[1],  botB = fogColor[2];

        poseStack.m_85836_();
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        for (int j = 0; j < rings; j++) {
            // For j 0, a0 is 0 and a1 is pi/16, so the lower edge lies on the horizon at y 0 and
            // radius 100; for j 7, a1 reaches pi/2, where the radius is effectively 0 and the
            // strip meets at the zenith.
            float a0 = (float)(j       * Math.PI / 2.0 / rings);
            float a1 = (float)((j + 1) * Math.PI / 2.0 / rings);

            float y0 = (float)(D * Math.sin(a0));
            float r0 = (float)(D * Math.cos(a0));
            float y1 = (float)(D * Math.sin(a1));
            float r1 = (float)(D * Math.cos(a1));

            // t: 0 = zenith (sky colour), 1 = horizon (fog colour)
            float t0 = 1f - (float) j       / rings;
            // t runs 1, 0.875 and so on down to 0, so the horizon edge takes the fog color and the
            // zenith the sky color; at t 0.875 lerp goes seven eighths of the way from the sky
            // color to the fog color.
            float t1 = 1f - (float)(j + 1f) / rings;

            builder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

            // i runs up to segs inclusive, giving 33 vertex pairs, so the last pair repeats angle
            // 0 at 2 pi and closes the ring.
            for (int i = 0; i <= segs; i++) {
                double angle = i * 2.0 * Math.PI / segs;
                float x0 = (float)(r0 * Math.cos(angle));
                float z0 = (float)(r0 * Math.sin(angle));
                float x1 = (float)(r1 * Math.cos(angle));
                float z1 = (float)(r1 * Math.sin(angle));

                builder.m_252986_(mat, x0, y0, z0)
                       .m_85950_(lerp(topR, botR, t0), lerp(topG, botG, t0), lerp(topB, botB, t0), 1f)
                       .m_5752_();
                builder.m_252986_(mat, x1, y1, z1)
                       .m_85950_(lerp(topR, botR, t1), lerp(topG, botG, t1), lerp(topB, botB, t1), 1f)
                       .m_5752_();
            }
            // Each ring is drawn before the next begin call, since the builder cannot start a new
            // batch while one is still being built.
            tesselator.m_85914_();
        }

        // Bottom cap (darkened)
        float dark = 0.4f;
        // The fan is centered 100 units below the origin at 40% of the fog color, with its rim on
        // the horizon circle at full fog color, filling the lower half the dome leaves open; its
        // 33 rim vertices repeat angle 0 to close it.
        builder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        builder.m_252986_(mat, 0f, -D, 0f)
               .m_85950_(botR * dark, botG * dark, botB * dark, 1f)
               .m_5752_();
        for (int i = 0; i <= segs; i++) {
            double angle = i * 2.0 * Math.PI / segs;
            builder.m_252986_(mat, (float)(D * Math.cos(angle)), 0f, (float)(D * Math.sin(angle)))
                   .m_85950_(botR, botG, botB, 1f).m_5752_();
        }
        tesselator.m_85914_();

        // Pops the push made at the top, so the caller's pose stack stays balanced.
        poseStack.m_85849_();
    }

    // Shadow Sun purple billboard
    private static void renderShadowSun(ClientLevel level, float partialTick, PoseStack poseStack) {
        // sunHeight is the cosine of the celestial angle times 2 pi, 1 at angle 0 and 0 at 0.25;
        // anything under -0.05 skips drawing.
        float celestialAngle = level.m_46942_(partialTick);
        float sunHeight = (float) Math.cos(celestialAngle * Math.PI * 2.0);
        if (sunHeight < -0.05f) return; // below horizon

        RenderSystem.setShaderTexture(0, SHADOW_SUN_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        final float size     = 30f;
        final float distance = 100f;
        // Alpha fades in as sunHeight goes from -0.05 to 0.35: at -0.05 it is 0, at 0.15 it is
        // 0.20*2.5 = 0.5, and from 0.35 up it is clamped to 1.
        float alpha = Math.min(1.0f, Math.max(0.0f, (sunHeight + 0.05f) * 2.5f));

        // A fixed purple vertex color is given to all four corners.
        float r = 0.8f, g = 0.3f, b = 0.9f;

        poseStack.m_85836_();

        // Apply shader pack sun path rotation, if any
        float sunRot = getSunPathRotation();
        // Each rotation multiplies onto the pose, so the last one applied acts on the vertices
        // first: the quad is turned by the celestial angle, then by -90 degrees, then by any
        // shader-pack sun path rotation.
        if (sunRot != 0.0f) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(sunRot));
        }
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));

        poseStack.m_252781_(Axis.f_252529_.m_252977_(celestialAngle * 360.0f));

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // The quad is 60 by 60 (half-size 30) and placed 100 units out along the local Y axis;
        // each corner carries its own 0/1 coordinate pair, so the texture spans the whole quad.
        builder.m_252986_(mat, -size, distance, -size).m_7421_(0f, 0f).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(mat,  size, distance, -size).m_7421_(1f, 0f).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(mat,  size, distance,  size).m_7421_(1f, 1f).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(mat, -size, distance,  size).m_7421_(0f, 1f).m_85950_(r, g, b, alpha).m_5752_();
        // The batch is drawn here through BufferUploader, and the pop below then undoes all three
        // rotations.
        BufferUploader.m_231202_(builder.m_231175_());

        poseStack.m_85849_();
    }

    /**
     * Linear interpolation where t 0 returns a and t 1 returns b.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
