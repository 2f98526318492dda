/*
 * Draws a fading overlay at the screen edges while the shadow fog is active. Each client tick,
 * updateFade moves fadeProgress toward 1 when ShadowFogRenderer reports fog and the border is
 * enabled in ShadowConfig, and toward 0 otherwise. Each GUI frame, onRenderGui draws either a
 * stretched texture or four colour gradients, using that progress as alpha. Because drawing
 * depends only on fadeProgress, the border keeps fading out after the fog or the option is
 * switched off.
 */
package syvinor.shadow_fog.client;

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

import syvinor.shadow_fog.common.ShadowConfig;

/**
 * 影子迷雾HUD边框渲染器
 *
 * <b>渐入渐出：</b>迷雾出现/消失时边框通过 [fadeProgress] 平滑过渡，
 * 步进量由 [borderFadeInTicks]/[borderFadeOutTicks] 控制。
 *
 * <b>纯色模式：</b>四边向内渐变，颜色由 [ShadowConfig#getBorderRGB] 提供。
 * <b>纹理模式：</b>将固定边框纹理拉伸填充整个屏幕。
 */
@Mod.EventBusSubscriber(modid = "shadow_fog", value = Dist.CLIENT)
public class BorderRenderer {

    private static final ResourceLocation BORDER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "shadow_fog", "textures/environment/fog_screen_border.png");

    /** 渐入渐出进度 [0, 1] */
    private static float fadeProgress = 0f;
    /** 上一帧的激活状态（用于检测切换） */
    private static boolean wasActive = false;

    // ── 渐入渐出更新（每客户端 tick） ──────────────────────────
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase advances the fade, so progress moves exactly one step per tick.
        if (event.phase != TickEvent.Phase.END) return;
        updateFade();
    }

    // ── 迷雾边框 HUD（每帧 HUD 画完后一次） ──────────────────────
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // 关闭后仍按 fadeProgress 渐隐
        if (fadeProgress <= 0f) return;

        // The mode is read every frame, so changing it in the config takes effect on the next
        // frame without resetting the fade.
        if (ShadowConfig.INSTANCE.isBorderTextureMode()) {
            renderTextureBorder(fadeProgress);
        } else {
            renderColorBorder(fadeProgress);
        }
    }

    // ── 渐入渐出状态机 ────────────────────────────────────────

    private static void updateFade() {
        boolean active = ShadowFogRenderer.isFogActive()
                && ShadowConfig.INSTANCE.enableShadowBorder.get();

        // wasActive is only recorded here. The step below is chosen from active alone, so
        // reversing in the middle of a fade continues from the current progress instead of
        // restarting.
        if (active != wasActive) {
            wasActive = active;
            // 退出时保持当前值，从当前进度递减
        }

        // Tick counts below 1 are clamped to 1, which avoids a division by zero and lets a fade
        // finish in one tick. For example, 20 fade-in ticks give a step of 0.05, so starting from
        // 0 the border is fully shown after 20 ticks.
        int fadeTicks = active
                ? Math.max(1, ShadowConfig.INSTANCE.borderFadeInTicks.get())
                : Math.max(1, ShadowConfig.INSTANCE.borderFadeOutTicks.get());
        float step = 1f / fadeTicks;

        if (active) {
            fadeProgress = Math.min(1f, fadeProgress + step);
        } else {
            fadeProgress = Math.max(0f, fadeProgress - step);
        }
    }

    // ── 纹理模式：拉伸填充整个屏幕 ────────────────────────────
    private static void renderTextureBorder(float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int w = window.m_85441_();
        int h = window.m_85442_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, BORDER_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        // 直接拉伸填充整个屏幕，uv 0~1 完整贴图
        // 像素 → GUI 坐标（GUI 投影按缩放后的尺寸）
        Matrix4f matrix = new Matrix4f().scaling((float) (1.0 / window.m_85449_()));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // The vertices run (0,0), (w,0), (w,h), (0,h) with UVs at the matching corners, which maps
        // the whole texture once onto the screen. The white vertex colour lets alpha alone fade
        // the texture.
        builder.m_252986_(matrix, 0, 0, 0).m_7421_(0f, 0f).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, w, 0, 0).m_7421_(1f, 0f).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, w, h, 0).m_7421_(1f, 1f).m_85950_(1f, 1f, 1f, alpha).m_5752_();
        builder.m_252986_(matrix, 0, h, 0).m_7421_(0f, 1f).m_85950_(1f, 1f, 1f, alpha).m_5752_();

        BufferUploader.m_231202_(builder.m_231175_());
        // Blend is turned off again after the draw so this state does not carry into later
        // rendering.
        RenderSystem.disableBlend();
    }

    // ── 纯色模式：四边向内渐变 ───────────────────────────────
    private static void renderColorBorder(float alpha) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int w = window.m_85441_();
        int h = window.m_85442_();
        // Thickness is in window pixels, like w and h, and the matrix below scales it to GUI
        // units.
        int thickness = ShadowConfig.INSTANCE.borderThickness.get();

        // 边框颜色
        float[] rgb = ShadowConfig.INSTANCE.getBorderRGB();
        float cfgAlpha = ShadowConfig.INSTANCE.borderAlpha.get() / 255f;
        // The two factors multiply: for example, fadeProgress 0.5 with borderAlpha 128 gives 0.5 ×
        // 128/255 ≈ 0.25 at the outer edge.
        float finalAlpha = alpha * cfgAlpha;
        float r = rgb[0], g = rgb[1], b = rgb[2];

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        // 像素 → GUI 坐标（GUI 投影按缩放后的尺寸）
        Matrix4f matrix = new Matrix4f().scaling((float) (1.0 / window.m_85449_()));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // ── 上边 ────────────────────────────────────────────
        builder.m_252986_(matrix, 0, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        // The inner vertices get alpha 0, so each strip fades from finalAlpha at the screen edge
        // to transparent at thickness pixels inward.
        builder.m_252986_(matrix, w, thickness, 0).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, 0, thickness, 0).m_85950_(r, g, b, 0).m_5752_();

        // ── 下边 ────────────────────────────────────────────
        builder.m_252986_(matrix, 0, h - thickness, 0).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, w, h - thickness, 0).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, w, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, 0, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();

        // ── 左边 ────────────────────────────────────────────
        builder.m_252986_(matrix, 0, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        // Each corner is covered by both a horizontal and a vertical strip, so the blending stacks
        // there and the corners appear stronger than the edges.
        builder.m_252986_(matrix, thickness, 0, 0).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, thickness, h, 0).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, 0, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();

        // ── 右边 ────────────────────────────────────────────
        builder.m_252986_(matrix, w - thickness, 0, 0).m_85950_(r, g, b, 0).m_5752_();
        builder.m_252986_(matrix, w, 0, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w, h, 0).m_85950_(r, g, b, finalAlpha).m_5752_();
        builder.m_252986_(matrix, w - thickness, h, 0).m_85950_(r, g, b, 0).m_5752_();

        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.disableBlend();
    }
}
