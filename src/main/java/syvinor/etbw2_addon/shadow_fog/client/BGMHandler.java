/*
 * Plays the configured shadow sun track on the client music channel and stops it when the
 * conditions lapse. A client tick handler checks the config switches and the renderer's shadow sun
 * flag once per tick. It calls playBgm or stopBgm only when that result differs from bgmPlaying,
 * which makes the handler react to changes rather than restart the track every tick. Logging out
 * clears the flag so the next session starts over.
 */
package syvinor.etbw2_addon.shadow_fog.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;

/**
 * 暗影太阳音乐播放控制器。
 *
 * 仅在以下全部条件满足时播放音乐：
 * 1. bgmEnabled = true（模组内总开关）
 * 2. ShadowFogRenderer.isShadowSunActive() = true（暗影太阳状态）
 * 3. exclusiveMusic（配置中的 exclusiveMusic 选项，决定是否独占音乐）
 * 4. shadowDayBgmId 非空
 *
 * 使用音乐通道（MUSIC），播放前先停止该通道上的其他音乐。
 * 通过 Minecraft 的 SoundManager 直接播放，不修改 Music 对象。
 */
@Mod.EventBusSubscriber(
        value = Dist.CLIENT,
        modid = "shadow_fog")
public class BGMHandler {

    /**
     * True from the tick playback was requested until it is stopped or the player logs out.
     */
    private static boolean bgmPlaying = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in both phases; filtering to END runs the check once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no level or player nothing changes, and bgmPlaying keeps its last value.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        boolean shouldPlay = ShadowConfig.INSTANCE.bgmEnabled.get()
                && ShadowFogRenderer.isShadowSunActive()
                && ShadowConfig.INSTANCE.exclusiveMusic.get()
                && !ShadowConfig.INSTANCE.shadowDayBgmId.get().isEmpty();

        if (shouldPlay) {
            // The flag is set even when playBgm returns early on a missing or unknown id, so that
            // id is not tried again until shouldPlay turns false.
            if (!bgmPlaying) {
                playBgm(mc);
                bgmPlaying = true;
            }
        } else {
            if (bgmPlaying) {
                stopBgm(mc);
                bgmPlaying = false;
            }
        }
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // The flag is cleared without calling stopBgm, so the first tick in the next world can
        // start the track again.
        bgmPlaying = false;
    }

    private static void playBgm(Minecraft mc) {
        String bgmId = ShadowConfig.INSTANCE.shadowDayBgmId.get();
        // Checked again here because playBgm reads the config value afresh.
        if (bgmId.isEmpty()) {
            return;
        }

        SoundEvent soundEvent = ForgeRegistries.SOUND_EVENTS
            .getValue(ResourceLocation.m_135820_(bgmId));
        // An id that names no registered sound event plays nothing.
        if (soundEvent == null) {
            return;
        }

        // 先停止原版音乐
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);

        // 直接用 Minecraft 的 SoundManager 播放
        mc.m_91106_().m_120367_(new SimpleSoundInstance(
                soundEvent.m_11660_(),
                SoundSource.MUSIC,
                1.0F,
                1.0F,
                mc.f_91073_.m_213780_(),
                true,
                0,
                SoundInstance.Attenuation.NONE,
                0.0D,
                0.0D,
                0.0D,
                true
        ));
    }

    /**
     * Stops the whole music channel, not only the track that playBgm started.
     */
    private static void stopBgm(Minecraft mc) {
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
    }
}
