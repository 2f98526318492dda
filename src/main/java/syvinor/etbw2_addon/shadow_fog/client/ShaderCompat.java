/*
 * Redraws a gradient sky dome and a tinted shadow-sun quad at the AFTER_SKY render stage, for when
 * a shader pack is or may be active. onRenderLevelStage checks fog and sun state from
 * ShadowFogRenderer, config flags, shader detection and the level's dimension. It then changes
 * depth and blend state, calls renderSkyGradient and, if the sun is active, renderShadowSun, and
 * restores that state. Shader detection uses reflection on IrisApi, with the instance and methods
 * cached in static fields. Two flags limit that lookup to one run until init resets them, and the
 * query methods return fixed answers when Oculus is absent or a call fails.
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

import java.lang.reflect.Method;
import java.util.List;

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

import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;
import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;

/**
 * シェーダー（Oculus/Iris）使用時の空描画の互換機能。
 * <p>
 * 本クラスは AFTER_SKY ステージに介入し、
 * 紫のグラデーション空と shadow_sun.png を再描画する。
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class ShaderCompat {

    /**
     * Texture bound to slot 0 by renderShadowSun for the sun quad.
     */
    private static final ResourceLocation SHADOW_SUN_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shadow_fog", "textures/environment/shadow_sun.png");

    // ============================================================
    // Iris/Oculus リフレクション初期化（静的変数＝1回だけ実行）
    // ============================================================
    private static Object irisApiInstance;
    /**
     * Null until a successful lookup; init does not clear it, and the next successful lookup
     * overwrites it.
     */
    private static Method isShaderPackInUseMethod;
    private static Method isRenderingShadowPassMethod;
    /**
     * Stays null when the API has no such method, and getSunPathRotation then returns 0.
     */
    private static Method getSunPathRotationMethod;
    /**
     * After a lookup exactly one of these two flags is true, and while either is true
     * tryInitIrisReflection returns at once.
     */
    private static boolean irisReflectionReady = false;
    private static boolean irisReflectionFailed = false;

    /**
     * 初期化メソッド。リフレクション状態をリセットし、再初期化を試みる。
     */
    public static void init() {
        // Clearing both flags is what lets tryInitIrisReflection run again; without this, an
        // earlier failure would stick for the session.
        irisReflectionReady = false;
        irisReflectionFailed = false;
        irisApiInstance = null;
        tryInitIrisReflection();
    }

    /**
     * IrisApi のリフレクション初期化を試みる。
     * 成功すれば irisReflectionReady = true、失敗すれば irisReflectionFailed = true。
     */
    private static void tryInitIrisReflection() {
        if (irisReflectionReady || irisReflectionFailed) return;

        try {
            // Throws ClassNotFoundException when the API class is absent, which lands in the catch
            // below and marks the lookup failed.
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            // getInstance is static, so invoke takes a null receiver; the returned object is the
            // receiver for every later reflective call.
            irisApiInstance = irisApiClass.getMethod("getInstance").invoke(null);

            isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
            isRenderingShadowPassMethod = irisApiClass.getMethod("isRenderingShadowPass");

            // getSunPathRotation はバージョンによって存在しない可能性がある
            try {
                getSunPathRotationMethod = irisApiClass.getMethod("getSunPathRotation");
            } catch (NoSuchMethodException ex) {
                // 取得失敗時は 0 度として扱う
                getSunPathRotationMethod = null;
            }

            // Set only after both required methods resolved. isRenderingShadowPass and
            // getSunPathRotation read this flag but never start the lookup themselves.
            irisReflectionReady = true;
            ShadowEffectMod.LOGGER.info("[shadow_fog] IrisApi reflection initialized (Oculus shader compat ready)");
        } catch (Exception e) {
            // Any failure, including a failed getInstance call, ends up here; only init allows a
            // retry.
            irisReflectionFailed = true;
            ShadowEffectMod.LOGGER.debug("[shadow_fog] IrisApi reflection unavailable: {}", e.getMessage());
        }
    }

    // ============================================================
    // ヘルパーメソッド（リフレクション経由）
    // ============================================================

    /**
     * シェーダーパックが現在使用中かを判定する。
     * Oculus も OptiFine も無い場合は false。
     * OptiFine のみの場合は true。
     * 判定できない場合は true。
     */
    public static boolean isShaderActive() {
        // Outcomes: neither mod loaded gives false, OptiFine alone gives true, and with Oculus
        // loaded the answer comes from IrisApi.
        if (!ModList.get().isLoaded("oculus") && !ModList.get().isLoaded("optifine")) return false;

        // OptiFine 単体で Oculus が無い場合は常に true（OptiFineではIrisApiが使えない）
        if (ModList.get().isLoaded("optifine") && !ModList.get().isLoaded("oculus")) {
            return true;
        }

        tryInitIrisReflection();
        // An unknown state counts as shaders on: Oculus loaded with the lookup failed gives true,
        // so the sky is still redrawn.
        if (irisReflectionFailed || isShaderPackInUseMethod == null) return true;

        try {
            // Unboxes the returned Boolean; any invoke or cast error falls to the catch and also
            // yields true.
            return (boolean) isShaderPackInUseMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Iris/Oculus シャドウパス描画中かを判定する。
     * Oculus が無い場合は false。
     */
    public static boolean isRenderingShadowPass() {
        if (!ModList.get().isLoaded("oculus")) return false;

        // Depends on a lookup already done, which isShaderActive runs earlier in the render
        // handler; before that this answers false.
        if (!irisReflectionReady || isRenderingShadowPassMethod == null) return false;

        try {
            return (boolean) isRenderingShadowPassMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * シェーダーの太陽パス回転角度を返す（度単位）。
     * Oculus が無い場合、又は getSunPathRotation メソッドが存在しない場合は 0。
     */
    private static float getSunPathRotation() {
        if (!ModList.get().isLoaded("oculus")) return 0f;

        if (!irisReflectionReady || getSunPathRotationMethod == null) return 0f;

        try {
            // Unboxes the returned Float; any other return type throws ClassCastException, which
            // is caught and gives 0.
            return (float) getSunPathRotationMethod.invoke(irisApiInstance);
        } catch (Exception e) {
            return 0f;
        }
    }

    // ============================================================
    // RENDER_SKY イベントハンドラ
    // ============================================================

    /**
     * AFTER_SKY ステージで紫の空とシャドウ太陽を再描画する。
     *
     * 条件:
     * 1. ShadowFogRenderer.isFogActive() で霧がアクティブかチェック
     * 2. ShadowFogRenderer.isShadowSunActive() でシャドウ太陽がアクティブかチェック
     * 3. shaderCompatMode が無効な場合、シャドウ太陽がアクティブなときのみ処理
     * 4. シェーダーがアクティブな場合のみ処理
     * 5. シャドウ太陽がアクティブで shadowSunSkyEnabled が false の場合は何も描画しない
     * 6. isRenderingShadowPass() でシャドウパス除外
     * 7. 現在の次元が shadowSunDimList に含まれる場合
     *
     * 描画順序: 空ドーム → 太陽（いずれも深度テスト常時成功）、その後 LEQUAL に復元
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for every stage, so every stage except AFTER_SKY is ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;

        // 霧がアクティブかチェック（状態管理はここに集約）
        if (!ShadowFogRenderer.isFogActive()) return;

        // 前提条件チェック
        boolean sunActive = ShadowFogRenderer.isShadowSunActive();
        // With the sun inactive, only shaderCompatMode permits a redraw, and it is sky only: sun
        // off with compat on draws the dome but skips renderShadowSun.
        if (!sunActive && !ShadowConfig.INSTANCE.shaderCompatMode.get()) return;
        // With the sun active, shadowSunSkyEnabled false skips both the dome and the sun.
        if (sunActive && !ShadowConfig.INSTANCE.shadowSunSkyEnabled.get()) return;
        // isShaderActive must run before isRenderingShadowPass, because it performs the lazy
        // IrisApi lookup that the latter only reads.
        if (!isShaderActive()) return;
        if (isRenderingShadowPass()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // 次元フィルタリング
        ClientLevel level = mc.f_91073_;
        // The level's key string must appear exactly in shadowSunDimList; otherwise nothing is
        // drawn in this dimension.
        if (!ShadowConfig.INSTANCE.shadowSunDimList.get()
                .contains(level.m_46472_().m_135782_().toString())) return;

        float partialTick = event.getPartialTick();

        float[] skyRGB = ShadowConfig.INSTANCE.getSkyRGB();
        float[] fogRGB = ShadowConfig.INSTANCE.getFogRGB();

        // 深度マスクを無効化（空を遠景にする）+ 深度テスト常時成功
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // GL_ALWAYS lets the dome and sun draw over whatever the shader pack already wrote for the
        // sky. With depth writes off, they leave no depth for later geometry to fail against.
        RenderSystem.depthFunc(GL11.GL_ALWAYS);

        // 紫のグラデーション空ドーム描画 → 太陽の更に背景に
        renderSkyGradient(event.getPoseStack(), skyRGB, fogRGB);

        // シャドウ太陽のテクスチャ描画 → 空ドームの上に太陽が1つだけ表示される
        if (sunActive) {
            // Drawn after the dome so that its blended quad sits on top of the dome colors.
            renderShadowSun(level, partialTick, event.getPoseStack());
        }

        // 深度テスト復元
        RenderSystem.depthFunc(GL11.GL_LEQUAL);

        // ステート復元
        RenderSystem.disableBlend();
        // This completes the restore of every state changed above; leaving depth writes off would
        // stop later geometry from writing depth.
        RenderSystem.depthMask(true);
    }

    // ============================================================
    // 紫のグラデーション空描画
    // ============================================================

    private static void renderSkyGradient(PoseStack poseStack, float[] skyRGB, float[] fogRGB) {
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();

        // Radius 100 matches sunDist, so the dome and the sun quad lie at the same distance.
        float r = 100.0f;
        int segments = 32; // 水平セグメント数
        int rings = 8;     // 垂直セグメント数

        // 空（上部）と霧（下部）のグラデーションカラー
        float topR = skyRGB[0], topG = skyRGB[1], topB = skyRGB[2];
        // Both config arrays need at least three entries, read as red, green and blue.
        float botR = fogRGB[0], botG = fogRGB[1], botB = fogRGB[2];

        poseStack.m_85836_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // --- ドーム（上半球）を垂直リング単位で描画 ---
        for (int j = 0; j < rings; j++) {
            // phi runs from the horizon (0) to the zenith (π/2) in equal steps of π/16. Ring 0
            // spans 0 to π/16, so y goes from 0 to about 19.5 and the ring radius from 100 to
            // about 98.1.
            float phi0 = (float)(j * Math.PI / 2.0 / rings);
            float phi1 = (float)((j + 1) * Math.PI / 2.0 / rings);

            float y0 = (float)(r * Math.sin(phi0));
            float rr0 = (float)(r * Math.cos(phi0));
            float y1 = (float)(r * Math.sin(phi1));
            float rr1 = (float)(r * Math.cos(phi1));

            // t: 0 = 天頂（空の色）、1 = 地平線（霧の色）
            float t0 = 1f - (float)j / rings;
            // t falls linearly with height: ring 0 has t0 = 1 (pure fog color at the horizon) and
            // t1 = 0.875, and the last ring reaches t1 = 0 (pure sky color at the zenith).
            float t1 = 1f - (float)(j + 1) / rings;

            builder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

            // i runs to segments inclusive so the last pair, at 2π, repeats the first and closes
            // the band; 33 pairs give 64 triangles per ring.
            for (int i = 0; i <= segments; i++) {
                double angle = i * 2.0 * Math.PI / segments;

                float x0 = (float)(rr0 * Math.cos(angle));
                float z0 = (float)(rr0 * Math.sin(angle));
                float x1 = (float)(rr1 * Math.cos(angle));
                float z1 = (float)(rr1 * Math.sin(angle));

                builder.m_252986_(matrix, x0, y0, z0)
                        .m_85950_(lerp(topR, botR, t0), lerp(topG, botG, t0), lerp(topB, botB, t0), 1.0f)
                        .m_5752_();
                builder.m_252986_(matrix, x1, y1, z1)
                        .m_85950_(lerp(topR, botR, t1), lerp(topG, botG, t1), lerp(topB, botB, t1), 1.0f)
                        .m_5752_();
            }

            // Each ring's strip is finished here on its own, so strips of different rings are
            // never joined into one strip.
            tesselator.m_85914_();
        }

        // --- 地面カバー（周囲の地面の色と混ぜて隙間をなくす）---
        float groundScale = 0.4f;
        // A fan under the horizon closes the lower half, so no gap shows below the dome.
        builder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);

        // The fan's center sits straight below at -r and is darkened: a fog channel of 0.5 becomes
        // 0.2.
        builder.m_252986_(matrix, 0, -r, 0)
                .m_85950_(botR * groundScale, botG * groundScale, botB * groundScale, 1.0f)
                .m_5752_();

        for (int i = 0; i <= segments; i++) {
            double angle = i * 2.0 * Math.PI / segments;
            float x = (float)(r * Math.cos(angle));
            float z = (float)(r * Math.sin(angle));
            // Rim vertices at y = 0 and radius r match the bottom edge of ring 0 in the fog color,
            // so no seam shows at the horizon.
            builder.m_252986_(matrix, x, 0, z)
                    .m_85950_(botR, botG, botB, 1.0f)
                    .m_5752_();
        }

        tesselator.m_85914_();
        poseStack.m_85849_();
    }

    // ============================================================
    // シャドウ太陽テクスチャ描画
    // ============================================================

    private static void renderShadowSun(ClientLevel level, float partialTick, PoseStack poseStack) {
        float timeOfDay = level.m_46942_(partialTick);

        // 夜間は太陽を非表示
        float celestialAngle = (float)Math.cos(timeOfDay * Math.PI * 2.0);
        // cos(timeOfDay·2π) is 1 at timeOfDay 0 and −1 at 0.5. Below −0.05 the sun is skipped; for
        // example, 0.26 gives about −0.063.
        if (celestialAngle < -0.05f) return;

        // テクスチャ設定
        RenderSystem.setShaderTexture(0, SHADOW_SUN_TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172820_);

        // Half-width of the quad, so the sun is 60 units across.
        float sunSize = 30.0f;
        float sunDist = 100.0f;

        // 透明度
        float alpha = Math.min(1.0f, Math.max(0.0f, (celestialAngle + 0.05f) * 2.5f));

        // 紫系の色
        float sr = 0.8f, sg = 0.3f, sb = 0.9f;

        poseStack.m_85836_();

        // シェーダーの太陽パス回転
        float sunRot = getSunPathRotation();
        if (sunRot != 0f) {
            // Applied first, so the shader's tilt turns the whole sun path rather than the sun's
            // position on it.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(sunRot));
        }

        // 太陽位置計算
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90f));
        // Turns the quad along its path by timeOfDay·360°; timeOfDay 0.25 gives 90°.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(timeOfDay * 360.0f));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();

        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Each corner carries the fixed tint and the fade alpha. Alpha rises from 0 at cos −0.05
        // to 1 at cos 0.35 (0.5 at cos 0.15), so with blending on the sun fades in near the
        // horizon.
        builder.m_252986_(matrix, -sunSize, sunDist, -sunSize).m_7421_(0, 0).m_85950_(sr, sg, sb, alpha).m_5752_();
        builder.m_252986_(matrix,  sunSize, sunDist, -sunSize).m_7421_(1, 0).m_85950_(sr, sg, sb, alpha).m_5752_();
        builder.m_252986_(matrix,  sunSize, sunDist,  sunSize).m_7421_(1, 1).m_85950_(sr, sg, sb, alpha).m_5752_();
        builder.m_252986_(matrix, -sunSize, sunDist,  sunSize).m_7421_(0, 1).m_85950_(sr, sg, sb, alpha).m_5752_();

        // Draws the four-vertex quad built just above.
        BufferUploader.m_231202_(builder.m_231175_());

        poseStack.m_85849_();
    }

    // ============================================================
    // ヘルパーメソッド
    // ============================================================

    private static float lerp(float a, float b, float t) {
        // Linear blend: t = 0 gives a and t = 1 gives b, so lerp(0.2, 0.6, 0.5) is 0.4.
        return a + (b - a) * t;
    }
}
