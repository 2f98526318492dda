/*
 * Draws a custom sky for the dimensions listed in the Shadow Sun config: a vertical
 * colour-gradient dome, a floor cap beneath it, and a textured sun quad positioned by the time of
 * day. renderSky checks every gate first and returns false when any of them fails, so the game's
 * normal sky is drawn instead. Once it commits, it runs the supplied fog setup, turns off depth
 * writes and turns on blending, draws the gradient and then the sun, and restores both states
 * before returning true. The gradient colours come from the config on every frame.
 */
package syvinor.etbw2_addon.shadow_fog.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;

/**
 * Custom sky renderer for dark ambiance dimensions.
 * Replaces the vanilla sky with a gradient dome that interpolates vertically
 * from the configured sky color at the zenith to the configured fog color at the horizon.
 * Also renders a tinted, textured Shadow Sun that follows the time of day.
 */
public class CustomShadowSkyEffects extends DimensionSpecialEffects {

    private static final ResourceLocation SHADOW_SUN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/shadow_sun.png");

    public CustomShadowSkyEffects() {
        // cloudHeight=192, hasGround=true
        super(192.0F, true, SkyType.NORMAL, false, false);
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera, Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        // Each early return below hands sky rendering back to the default path, so the custom sky
        // appears only when the feature is enabled, no shader pack is active, the sun is active
        // and the current dimension is listed.
        if (!ShadowConfig.INSTANCE.shadowSunSkyEnabled.get()) {
            return false;
        }

        // Leave sky rendering to an active shader pack.
        if (ShaderCompat.isShaderActive()) {
            return false;
        }

        if (!ShadowFogRenderer.isShadowSunActive()) {
            return false;
        }

        List<? extends String> fogDims = ShadowConfig.INSTANCE.shadowSunDimList.get();
        // The level id is compared as a string, so config entries must be written in the same
        // textual form for the match to succeed.
        String currentDim = level.m_46472_().m_135782_().toString();
        if (!fogDims.contains(currentDim)) {
            return false;
        }

        // Fog is set up before any geometry is drawn so that the dome and the sun are fogged like
        // the rest of the sky.
        setupFog.run();

        // Depth writes are off so the dome at radius 100 cannot hide terrain that is drawn
        // afterwards.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        float[] skyRGB = ShadowConfig.INSTANCE.getShadowSunSkyRGB();
        float[] fogRGB = ShadowConfig.INSTANCE.getShadowSunFogRGB();

        renderSkyGradient(poseStack, skyRGB, fogRGB);
        renderShadowSun(level, partialTick, poseStack);

        RenderSystem.disableBlend();
        // Restores the depth mask and blending so later world rendering is not affected.
        RenderSystem.depthMask(true);

        return true;
    }

    /**
     * Renders a smooth sky dome using multiple horizontal latitude bands.
     * Each band interpolates linearly in RGB between the sky zenith color
     * and the fog/horizon color, drawn as triangle strips.
     * Plus a large downward cap below the dome.
     */
    private void renderSkyGradient(PoseStack poseStack, float[] skyRGB, float[] fogRGB) {
        // Bands are split by elevation angle, not height, so bands near the horizon are thinner
        // vertically. For example, band 0 spans angles 0 to pi/16, giving y from 0 to about 19.5
        // and radius from 100 to about 98.1.
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();

        float D = 100.0f;
        int segs = 32;
        int rings = 8;

        // Sky zenith → horizon gradient
        float topR = skyRGB[0], topG = skyRGB[1], topB = skyRGB[2];
        float botR = fogRGB[0], botG = fogRGB[1], botB = fogRGB[2];

        // The push here is balanced by the pop at the end of the method, and mat is captured once
        // for the dome and the cap.
        poseStack.m_85836_();
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        // Latitude bands from horizon (Y=0) up to zenith (Y=+D)
        for (int j = 0; j < rings; j++) {
            float a0 = (float)(j * Math.PI / 2.0 / rings);
            float a1 = (float)((j + 1) * Math.PI / 2.0 / rings);

            float y0 = (float)(D * Math.sin(a0));
            float r0 = (float)(D * Math.cos(a0));
            float y1 = (float)(D * Math.sin(a1));
            float r1 = (float)(D * Math.cos(a1));

            // t: 0 = zenith (sky colour), 1 = horizon (fog colour)
            float t0 = 1f - (float)j / rings;
            // t falls by 1/rings per band, from 1 (fog colour) at the horizon to 0 (sky colour) at
            // the top. With 8 rings, band 0 runs from t = 1 to t = 0.875, and band 7 ends at t =
            // 0, where r1 = 0 at the zenith.
            float t1 = 1f - (j + 1f) / rings;

            builder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
            // The loop is inclusive of segs, giving 33 vertex pairs, so the final pair repeats
            // angle 0 and closes the ring without a gap.
            for (int i = 0; i <= segs; i++) {
                double angle = i * 2.0 * Math.PI / segs;
                float x0 = (float)(r0 * Math.cos(angle));
                float z0 = (float)(r0 * Math.sin(angle));
                float x1 = (float)(r1 * Math.cos(angle));
                float z1 = (float)(r1 * Math.sin(angle));

                builder.m_252986_(mat, x0, y0, z0)
                        .m_85950_(lerp(topR, botR, t0), lerp(topG, botG, t0), lerp(topB, botB, t0), 1.0f)
                        .m_5752_();
                builder.m_252986_(mat, x1, y1, z1)
                        .m_85950_(lerp(topR, botR, t1), lerp(topG, botG, t1), lerp(topB, botB, t1), 1.0f)
                        .m_5752_();
            }
            tesselator.m_85914_();
        }

        // Floor cap (downward, darker toward the bottom)
        float dark = 0.4f;
        // The fan's centre sits at y = -D and is darkened to 40% of the fog colour, while its rim
        // at y = 0 uses the full fog colour, so everything below the horizon is covered. For
        // example, a fog value of 0.5 becomes 0.2 at the centre.
        builder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        builder.m_252986_(mat, 0, -D, 0)
                .m_85950_(botR * dark, botG * dark, botB * dark, 1.0f).m_5752_();
        for (int i = 0; i <= segs; i++) {
            double angle = i * 2.0 * Math.PI / segs;
            float x = (float)(D * Math.cos(angle));
            float z = (float)(D * Math.sin(angle));
            builder.m_252986_(mat, x, 0, z)
                    .m_85950_(botR, botG, botB, 1.0f).m_5752_();
        }
        tesselator.m_85914_();

        poseStack.m_85849_();
    }

    /**
     * Renders the Shadow Sun texture on a large quad rotated with the time of day.
     * The sun uses time-of-day to determine position and visibility.
     */
    private void renderShadowSun(ClientLevel level, float partialTick, PoseStack poseStack) {
        float timeOfDay = level.m_46942_(partialTick);
        // sunHeight is 1 when timeOfDay is 0 and 0 when it is 0.25, and it goes negative after
        // that.
        float sunHeight = (float) Math.cos(timeOfDay * Math.PI * 2.0);

        // The sun is skipped once it is slightly below the horizon.
        if (sunHeight < -0.05f) {
            return;
        }

        RenderSystem.setShaderTexture(0, SHADOW_SUN_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        float size = 30f;
        float distance = 100f;
        // Alpha ramps linearly from 0 at sunHeight -0.05 to 1 at sunHeight 0.35 and is clamped
        // outside that range. For example, sunHeight 0.15 gives alpha 0.5.
        float alpha = Math.min(1.0f, Math.max(0.0f, (sunHeight + 0.05f) * 2.5f));
        // The sun tint is fixed here and is not read from the config, unlike the dome colours.
        float r = 0.8f, g = 0.3f, b = 0.9f;

        poseStack.m_85836_();
        // The fixed -90 degree turn is applied first and the time-based turn of timeOfDay * 360
        // degrees second, so the quad sweeps once around per day cycle.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(timeOfDay * 360f));

        Matrix4f mat = poseStack.m_85850_().m_252922_();

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // The quad lies flat at height distance and spans plus or minus size on both other axes,
        // with UVs covering the whole texture.
        builder.m_252986_(mat, -size, distance, -size)
                .m_7421_(0, 0)
                .m_85950_(r, g, b, alpha)
                .m_5752_();
        builder.m_252986_(mat, size, distance, -size)
                .m_7421_(1, 0)
                .m_85950_(r, g, b, alpha)
                .m_5752_();
        builder.m_252986_(mat, size, distance, size)
                .m_7421_(1, 1)
                .m_85950_(r, g, b, alpha)
                .m_5752_();
        builder.m_252986_(mat, -size, distance, size)
                .m_7421_(0, 1)
                .m_85950_(r, g, b, alpha)
                .m_5752_();

        BufferUploader.m_231202_(builder.m_231175_());

        poseStack.m_85849_();
    }

    /**
     * t = 0 returns a and t = 1 returns b. The dome calls it with the sky colour as a and the fog
     * colour as b.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    // ─── Required overrides ─────────────────────────────────────────────

    @Override
    public @Nullable Vec3 m_5927_(Vec3 color, float brightness) {
        // Each component is scaled by a brightness-dependent factor with a floor. Brightness 0
        // keeps 6%, 6% and 9% of the colour, and brightness 0.5 gives factors 0.53, 0.53 and
        // 0.545.
        return color.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
    }

    @Override
    public boolean m_5781_(int x, int z) {
        // Returns false for every coordinate.
        return false;
    }

    @Override
    public float m_108871_() {
        // Returns the same 192 that the constructor passes to the superclass.
        return 192.0f;
    }
}
