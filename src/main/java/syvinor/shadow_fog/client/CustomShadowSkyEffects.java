/*
 * Replaces the sky with a colour-graded dome and a tinted sun while ShadowFogRenderer reports the
 * shadow sun active and the current dimension is listed in shadowSunDimList. renderSky computes
 * two colours from the configured fog RGB and sets the blend and depth-mask state once. It then
 * calls renderSkyGradient and renderShadowSun, which rely on that state, and restores the state
 * afterwards. Returning false hands the frame back to the vanilla sky. The other overrides scale
 * the fog colour by brightness, turn off near fog and report the cloud height.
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

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import syvinor.shadow_fog.common.ShadowConfig;

/**
 * 自定义暗影天空效果
 *
 * 仅在影子太阳激活且当前维度位于配置白名单中时接管天空渲染。
 * 渐变颜色由 ShadowConfig 中的雾颜色驱动，在渲染时按需计算。
 */
public class CustomShadowSkyEffects extends DimensionSpecialEffects {

    private static final ResourceLocation SHADOW_SUN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/shadow_sun.png");

    /** 云层高度（与原版主世界相同） */
    private static final float SKY_HEIGHT = 192.0f;

    public CustomShadowSkyEffects() {
        super(SKY_HEIGHT, true, SkyType.NORMAL, false, false);
    }

    /**
     * 关键方法：实现 renderSky 实现自定义天空渲染
     * <p>
     * 返回 true 表示我们接管天空渲染，
     * 返回 false 表示让原版处理。
     */
    @Override
    public boolean renderSky(
            ClientLevel level,
            int ticks,
            float partialTick,
            PoseStack poseStack,
            Camera camera,
            Matrix4f projectionMatrix,
            boolean isFoggy,
            Runnable setupFog
    ) {
        // 只有影子太阳事件激活时才接管
        if (!ShadowFogRenderer.isShadowSunActive()) {
            // On this path nothing has been drawn or changed, so the vanilla renderer goes on with
            // its normal sky.
            return false;
        }

        // 维度过滤：检查当前维度是否在配置的白名单中
        ResourceLocation dimId = level.m_46472_().m_135782_();
        List<? extends String> sunDims = ShadowConfig.INSTANCE.shadowSunDimList.get();
        // Matching uses the full id string, for example minecraft:overworld, so an empty list
        // disables the custom sky everywhere.
        if (!sunDims.contains(dimId.toString())) {
            return false;
        }

        // 应用雾效设置
        setupFog.run();

        // 渐变起点颜色，取自配置中的雾颜色
        float[] skyColor = {
            ShadowConfig.getFogR() / 255f,
            ShadowConfig.getFogG() / 255f,
            ShadowConfig.getFogB() / 255f
        };

        // 渐变终点颜色：skyColor 提亮 40%，限制在 [0,1]
        float[] fogColor = {
            Math.min(1f, skyColor[0] * 1.4f),
            Math.min(1f, skyColor[1] * 1.4f),
            Math.min(1f, skyColor[2] * 1.4f)
        };

        // 启用混合以正确处理太阳纹理的 alpha 透明区域
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // 禁用深度写入，避免天空几何体污染深度缓冲
        RenderSystem.depthMask(false);

        // 渲染渐变天空球
        renderSkyGradient(poseStack, skyColor, fogColor);

        // 渲染影子太阳
        renderShadowSun(level, partialTick, poseStack);

        // 所有天空元素渲染完毕后恢复全局渲染状态
        RenderSystem.depthMask(true);
        // The state is restored only on this path; both early returns above leave it untouched.
        RenderSystem.disableBlend();

        return true; // 接管渲染完成
    }

    /**
     * 渲染自定义天空渐变
     * - 半球形渐变：从地平线一环逐渐过渡到天顶
     * - 底部用扇形平面封底
     */
    private void renderSkyGradient(PoseStack poseStack, float[] skyColor, float[] fogColor) {
        // 使用 POSITION_COLOR 着色器渲染带颜色的渐变天空
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        // With radius 100, 8 bands of 11.25° and 32 slices of 11.25°, the dome is drawn as 8
        // strips of 66 vertices each.
        float skyRadius = 100.0f;   // 天空球半径
        int gradientSlices = 32;    // 水平方向切片数
        int gradientBands = 8;      // 垂直方向渐变带数

        // top holds the configured colour and bot the brightened one. For example, fog RGB
        // (100,50,200) gives top (0.39,0.20,0.78) and bottom (0.55,0.27,1.0), with blue clamped at
        // 1.
        float topR = skyColor[0], topG = skyColor[1], topB = skyColor[2];
        float botR = fogColor[0], botG = fogColor[1], botB = fogColor[2];

        poseStack.m_85836_();
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // 渲染天空球
        for (int band = 0; band < gradientBands; band++) {
            // phi runs from 0 at the horizon to π/2 at the zenith, so y grows and the ring radius
            // shrinks with each band.
            float phi0 = (float) (band * Math.PI / 2.0 / gradientBands); // 0 到 90度
            float phi1 = (float) ((band + 1) * Math.PI / 2.0 / gradientBands);

            float y0 = (float) (skyRadius * Math.sin(phi0));
            float radius0 = (float) (skyRadius * Math.cos(phi0));

            float y1 = (float) (skyRadius * Math.sin(phi1));
            float radius1 = (float) (skyRadius * Math.cos(phi1));

            // 使用 TRIANGLE_STRIP 绘制这一带的天空（t：0 = 天顶 skyColor，1 = 地平线 fogColor）
            float t0 = 1f - (float) band / gradientBands;
            // For example, band 0 starts fully at the bottom colour, and band 2 uses t0 = 0.75 and
            // t1 = 0.625.
            float t1 = 1f - (float) (band + 1) / gradientBands;

            // Each band is a separate strip flushed at the end of its loop, because a single strip
            // cannot jump between rings without drawing stray triangles.
            buffer.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

            // slice runs up to gradientSlices inclusive, so the last pair repeats theta 0 at 2π
            // and closes the ring.
            for (int slice = 0; slice <= gradientSlices; slice++) {
                double theta = slice * 2.0 * Math.PI / gradientSlices;

                float x0 = (float) (radius0 * Math.cos(theta));
                float z0 = (float) (radius0 * Math.sin(theta));
                float x1 = (float) (radius1 * Math.cos(theta));
                float z1 = (float) (radius1 * Math.sin(theta));

                // 起始环颜色
                float r0 = lerp(topR, botR, t0);
                float g0 = lerp(topG, botG, t0);
                float b0 = lerp(topB, botB, t0);
                buffer.m_252986_(pose, x0, y0, z0)
                        .m_85950_(r0, g0, b0, 1.0f)
                        .m_5752_();

                // 结束环颜色
                float r1 = lerp(topR, botR, t1);
                float g1 = lerp(topG, botG, t1);
                float b1 = lerp(topB, botB, t1);
                buffer.m_252986_(pose, x1, y1, z1)
                        .m_85950_(r1, g1, b1, 1.0f)
                        .m_5752_();
            }

            tesselator.m_85914_();
        }

        // 在底部添加一个扇形平面封底
        float footerGradient = 0.4f; // 中心点比边缘更暗
        // The fan's centre lies 100 below the horizon ring, so it forms a downward cone rather
        // than a flat disc, darkened at the tip to 40% of the bottom colour.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);

        // 中心点
        buffer.m_252986_(pose, 0, -skyRadius, 0)
                .m_85950_(botR * footerGradient, botG * footerGradient, botB * footerGradient, 1.0f)
                .m_5752_();

        // 底边缘
        for (int i = 0; i <= gradientSlices; i++) {
            // As with the dome, i runs up to gradientSlices inclusive so the fan closes on its
            // first edge vertex.
            double angle = i * 2.0 * Math.PI / gradientSlices;
            float x = (float) (skyRadius * Math.cos(angle));
            float z = (float) (skyRadius * Math.sin(angle));
            buffer.m_252986_(pose, x, 0, z)
                    .m_85950_(botR, botG, botB, 1.0f)
                    .m_5752_();
        }

        tesselator.m_85914_();

        poseStack.m_85849_();
    }

    /**
     * 渲染影子太阳（固定紫色调，替换原版太阳）
     */
    private void renderShadowSun(ClientLevel level, float partialTick, PoseStack poseStack) {
        // 计算天体角度
        float celestialAngle = level.m_46942_(partialTick);

        // 确保太阳只在白天显示
        float sunHeight = (float) Math.cos(celestialAngle * Math.PI * 2.0);
        // sunHeight is the cosine of the angle taken as a full turn, so it is 1 at angle 0 and
        // negative near 0.5; below −0.05 the sun is skipped.
        if (sunHeight < -0.05f) return;

        // 混合与深度写入状态已由 renderSky() 统一设置
        RenderSystem.setShaderTexture(0, SHADOW_SUN_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        // The quad is 60 units wide at distance 100. Alpha ramps as sunHeight goes from −0.05 to
        // 0.35; for example, sunHeight 0.15 gives 0.2 × 2.5 = 0.5.
        float size = 30.0f; // 太阳大小
        float distance = 100.0f; // 与天空球一致的距离

        // 透明度根据高度调整
        float alpha = Math.min(1.0f, Math.max(0.0f, (sunHeight + 0.05f) * 2.5f));

        // 固定紫色调，纹理透明区域会透出已渲染的渐变天空
        float r = 0.8f, g = 0.3f, b = 0.9f;

        poseStack.m_85836_();
        // 旋转使太阳沿天空轨迹移动
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90f)); // 绕 Y 轴旋转 -90 度
        // Multiplying the angle by 360° turns a full circle as the angle goes from 0 to 1,
        // matching the cosine used for sunHeight.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(celestialAngle * 360f)); // 根据时间绕 X 轴旋转

        Matrix4f pose = poseStack.m_85850_().m_252922_();

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // 使用 POSITION_TEX_COLOR 格式渲染，支持 alpha 混合
        buffer.m_252986_(pose, -size, distance, -size).m_7421_(0, 0).m_85950_(r, g, b, alpha).m_5752_();
        buffer.m_252986_(pose,  size, distance, -size).m_7421_(1, 0).m_85950_(r, g, b, alpha).m_5752_();
        buffer.m_252986_(pose,  size, distance,  size).m_7421_(1, 1).m_85950_(r, g, b, alpha).m_5752_();
        buffer.m_252986_(pose, -size, distance,  size).m_7421_(0, 1).m_85950_(r, g, b, alpha).m_5752_();

        BufferUploader.m_231202_(buffer.m_231175_());

        poseStack.m_85849_();
    }

    /**
     * 线性插值
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * 自定义雾颜色：按亮度缩放原始颜色
     */
    @Nullable
    @Override
    public Vec3 m_5927_(Vec3 color, float brightness) {
        // Each channel is scaled by a factor that never falls below its offset. At brightness 0
        // the colour keeps 6% of red and green and 9% of blue; at brightness 1 it is unchanged.
        return color.m_82542_(
                brightness * 0.94f + 0.06f,
                brightness * 0.94f + 0.06f,
                brightness * 0.91f + 0.09f
        );
    }

    /**
     * 该位置是否显示近处浓雾
     */
    @Override
    public boolean m_5781_(int blockX, int blockZ) {
        // Returning false for every position turns off the close-range fog for this dimension
        // type.
        return false;
    }

    /**
     * 云层高度
     */
    @Override
    public float m_108871_() {
        return SKY_HEIGHT;
    }
}
