/*
 * Draws a screen-edge overlay while the shadow fog is active, and fades it in and out. Each client
 * tick moves fadeProgress toward 1 or 0 based on the fog state and the config. Each GUI render
 * draws either a full-screen texture or four gradient strips, with fadeProgress scaling their
 * alpha. The overlay therefore keeps fading out for a few ticks after the fog ends.
 */
package syvinor.etbw2_addon.shadow_fog.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;

/**
 * 屏幕边框渲染器（纯客户端）。
 *
 * 监听 RenderGuiEvent.Post，在每帧 HUD 画完后渲染一次边框。
 *
 * 渐变/渐退动画通过 fadeProgress 变量实现，每个客户端 tick 线性插值。
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class BorderRenderer {

    /**
     * The whole texture is stretched over the full window in texture mode.
     */
    private static final ResourceLocation BORDER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog",
                    "textures/environment/fog_screen_border.png");

    /** 渐变进度：0.0 = 完全消失，1.0 = 完全显示 */
    private static float fadeProgress = 0.0f;
    /**
     * Written only when the active state changes; nothing in this class reads it.
     */
    private static boolean wasActive = false;

    // ═══ 事件注册 ═══

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // 更新淡入/淡出动画
        updateFade();
    }

    /**
     * Runs after the HUD is drawn, so the border lies over it.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // 关闭后仍按 fadeProgress 渐隐
        if (fadeProgress <= 0.0f) return;

        // Chooses the texture or the colour drawing path from the config on every frame, so
        // switching modes takes effect at once.
        if (ShadowConfig.INSTANCE.isBorderTextureMode()) {
            renderTextureBorder(fadeProgress);
        } else {
            renderColorBorder(fadeProgress);
        }
    }

    // ═══ 淡入/淡出动画 ═══

    private static void updateFade() {
        // The border counts as active only when the fog is on and the border option is enabled;
        // turning either off starts the fade-out.
        boolean active = ShadowFogRenderer.isFogActive()
                && ShadowConfig.INSTANCE.enableShadowBorder.get();

        // 记录上一次的激活状态
        if (active != wasActive) {
            wasActive = active;
        }

        // The step is the reciprocal of the configured tick count. With 20 fade-in ticks it is
        // 0.05, so the border goes from 0 to full in 20 ticks. Math.max(1, ...) turns a zero or
        // negative count into a one-tick fade and avoids dividing by zero.
        float fadeStep = active
                ? 1.0f / Math.max(1, ShadowConfig.INSTANCE.borderFadeInTicks.get())
                : 1.0f / Math.max(1, ShadowConfig.INSTANCE.borderFadeOutTicks.get());

        // Clamping keeps fadeProgress within 0 to 1, so onRenderGui's early return at 0 is
        // reached.
        if (active) {
            fadeProgress = Math.min(1.0f, fadeProgress + fadeStep);
        } else {
            fadeProgress = Math.max(0.0f, fadeProgress - fadeStep);
        }
    }

    // ═══ 纹理模式渲染 ═══

    private static void renderTextureBorder(float alpha) {
        // The corners use the window's pixel size, and the scale matrix below maps them onto the
        // GUI projection's edges.
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int w = window.m_85441_();
        int h = window.m_85442_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, BORDER_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        // 像素 → GUI 坐标（GUI 投影按缩放后的尺寸）
        Matrix4f matrix = new Matrix4f().scaling((float) (1.0 / window.m_85449_()));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // One quad with UVs from 0,0 to 1,1 covers the window; the white vertex colour leaves the
        // texture's colours as they are and sets only alpha.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        float z = 0.0f;
        builder.m_252986_(matrix, 0, 0, z).m_7421_(0, 0).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, w, 0, z).m_7421_(1, 0).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, w, h, z).m_7421_(1, 1).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, 0, h, z).m_7421_(0, 1).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        // Blending is turned off again after the draw.
        RenderSystem.disableBlend();
    }

    // ═══ 色块模式渲染 ═══

    private static void renderColorBorder(float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int w = window.m_85441_();
        int h = window.m_85442_();
        // The thickness is in the same pixel units as w and h, because the strips share the scale
        // matrix.
        int thickness = ShadowConfig.INSTANCE.borderThickness.get();

        float[] rgb = ShadowConfig.INSTANCE.getBorderRGB();
        float configAlpha = ShadowConfig.INSTANCE.borderAlpha.get() / 255f;
        // With a configured alpha of 128 and fadeProgress 0.5, the outer edge gets 128/255 × 0.5 ≈
        // 0.25.
        float finalAlpha = alpha * configAlpha;

        float r = rgb[0], g = rgb[1], b = rgb[2];

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        // 像素 → GUI 坐标（GUI 投影按缩放后的尺寸）
        Matrix4f matrix = new Matrix4f().scaling((float) (1.0 / window.m_85449_()));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        float z = 0.0f;
        // Outer vertices carry the full alpha and inner ones zero, so each strip fades from the
        // screen edge toward the centre as colour is interpolated across the quad.
        float outerAlpha = finalAlpha;
        float innerAlpha = 0.0f;

        // 上边框
        builder.m_252986_(matrix, 0, 0, z).m_85950_(r, g, b, outerAlpha).m_5752_();
        builder.m_252986_(matrix, w, 0, z).m_85950_(r, g, b, outerAlpha).m_5752_();
        // Each strip is one quad of four vertices in QUADS mode. The corner squares are covered by
        // both a horizontal and a vertical strip, so they blend twice and come out darker.
        builder.m_252986_(matrix, w, thickness, z).m_85950_(r, g, b, innerAlpha).m_5752_();
        builder.m_252986_(matrix, 0, thickness, z).m_85950_(r, g, b, innerAlpha).m_5752_();

        // 下边框
        builder.m_252986_(matrix, 0, h - thickness, z).m_85950_(r, g, b, innerAlpha).m_5752_();
        builder.m_252986_(matrix, w, h - thickness, z).m_85950_(r, g, b, innerAlpha).m_5752_();
        builder.m_252986_(matrix, w, h, z).m_85950_(r, g, b, outerAlpha).m_5752_();
        builder.m_252986_(matrix, 0, h, z).m_85950_(r, g, b, outerAlpha).m_5752_();

        // 左边框
        builder.m_252986_(matrix, 0, 0, z).m_85950_(r, g, b, outerAlpha).m_5752_();
        builder.m_252986_(matrix, thickness, 0, z).m_85950_(r, g, b, innerAlpha).m_5752_();
        builder.m_252986_(matrix, thickness, h, z).m_85950_(r, g, b, innerAlpha).m_5752_();
        builder.m_252986_(matrix, 0, h, z).m_85950_(r, g, b, outerAlpha).m_5752_();

        // 右边框
        builder.m_252986_(matrix, w - thickness, 0, z).m_85950_(r, g, b, innerAlpha).m_5752_();
        builder.m_252986_(matrix, w, 0, z).m_85950_(r, g, b, outerAlpha).m_5752_();
        builder.m_252986_(matrix, w, h, z).m_85950_(r, g, b, outerAlpha).m_5752_();
        builder.m_252986_(matrix, w - thickness, h, z).m_85950_(r, g, b, innerAlpha).m_5752_();

        // All four strips are drawn with one buffer upload.
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.disableBlend();
    }
}
