/*
 * Answers whether the fog and the Shadow Sun should show on the client, and resets ShadowState
 * when the player logs out. When m_91091_ returns false the answer comes from ShadowState;
 * otherwise it comes from ShadowEffectMod's per-dimension data, keyed by the level's dimension id
 * string. The other client handlers call isFogActive and isShadowSunActive before they draw
 * anything.
 */
package syvinor.shadow_fog.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import syvinor.shadow_fog.ShadowEffectMod;
import syvinor.shadow_fog.ShadowState;
import syvinor.shadow_fog.event.ShadowSunEventHandler;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "shadow_fog")
public class ShadowFogRenderer {

    /**
     * Only logs a message; the event handlers are registered through the class annotation.
     */
    public static void init() {
        ShadowEffectMod.LOGGER.debug("ShadowFogRenderer initialized (auto-registered via @Mod.EventBusSubscriber)");
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ShadowState.reset();
    }

    public static boolean isFogActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return false;

        if (!mc.m_91091_()) {
            return ShadowState.isFogEnabled();
        }

        String dimKey = mc.f_91073_.m_46472_().m_135782_().toString();
        ShadowSunEventHandler.DimensionShadowData data =
                ShadowEffectMod.getDimensionData(dimKey);
        // A dimension with no stored data counts as fog being off.
        if (data == null) return false;
        return data.isFogEnabled();
    }

    public static boolean isShadowSunActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) return false;

        if (!mc.m_91091_()) {
            // In both branches the sun also needs fog to be enabled, not just its own flag.
            return ShadowState.isFogEnabled() && ShadowState.isShadowSunActive();
        }

        String dimKey = mc.f_91073_.m_46472_().m_135782_().toString();
        ShadowSunEventHandler.DimensionShadowData data =
                ShadowEffectMod.getDimensionData(dimKey);
        if (data == null) return false;
        return data.isFogEnabled() && data.isShadowSunActive();
    }
}
