/*
 * Answers, from client state, whether the shadow fog and the shadow sun are active, for
 * ShaderCompat to read each frame, and clears ShadowState when the client logs out. Both checks
 * return false until a player and a level exist. Depending on m_91091_, they read either
 * ShadowState or the per-dimension data found by the current level's key string.
 */
package syvinor.etbw2_addon.shadow_fog.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;
import syvinor.etbw2_addon.shadow_fog.ShadowState;
import syvinor.etbw2_addon.shadow_fog.event.ShadowSunEventHandler;

/**
 * CLIENT側フォグ描画状態管理。
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class ShadowFogRenderer {

    public static void init() {
        // MinecraftForge.EVENT_BUS は @Mod.EventBusSubscriber でクラス登録済み
        ShadowEffectMod.LOGGER.debug("ShadowFogRenderer initialized (auto-registered via @Mod.EventBusSubscriber)");
    }

    /**
     * 切断時に状態をリセットする。
     */
    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears shared state so that fog from one session does not carry into the next
        // connection.
        ShadowState.reset();
    }

    // ================================================================
    // 霧状態の判定（シングルプレイでは次元ごとのデータ、それ以外は ShadowState）
    // ================================================================

    public static boolean isFogActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // When m_91091_ is false, the shared ShadowState flag decides.
        if (!mc.m_91091_()) return ShadowState.isFogEnabled();
        String dimKey = mc.f_91073_.m_46472_().m_135782_().toString();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getDimensionData(dimKey);
        // A dimension with no stored data counts as having no fog.
        if (data == null) return false;
        return data.isFogEnabled();
    }
    public static boolean isShadowSunActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return false;
        // The sun counts as active only while fog is also on, in both branches.
        if (!mc.m_91091_()) return ShadowState.isFogEnabled() && ShadowState.isShadowSunActive();
        String dimKey = mc.f_91073_.m_46472_().m_135782_().toString();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getDimensionData(dimKey);
        if (data == null) return false;
        return data.isFogEnabled() && data.isShadowSunActive();
    }
}
