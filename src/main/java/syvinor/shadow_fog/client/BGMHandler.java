/*
 * Starts and stops looping shadow-sun music on the client, checking at the end of each client tick
 * that music is enabled, exclusive music is on, a music id is configured and ShadowFogRenderer
 * reports the shadow sun active. The bgmPlaying flag remembers the last decision, so playBgm and
 * stopBgm run only when that decision changes. Logging out clears the flag, so the next world
 * starts from a stopped state.
 */
package syvinor.shadow_fog.client;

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

import syvinor.shadow_fog.common.ShadowConfig;

/**
 * 影子太阳背景音乐播放处理器
 *
 * 仅在影子太阳事件激活 + 配置启用时才播放 BGM，条件不再满足时立即停止。
 */
@Mod.EventBusSubscriber(modid = "shadow_fog", value = Dist.CLIENT)
public class BGMHandler {

    // 当前是否正在播放 BGM
    private static boolean bgmPlaying = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Skips while either field is null, because playBgm dereferences mc.f_91073_.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        boolean shouldPlay = ShadowConfig.INSTANCE.bgmEnabled.get()
                && ShadowFogRenderer.isShadowSunActive()
                && ShadowConfig.INSTANCE.exclusiveMusic.get()
                && !ShadowConfig.INSTANCE.shadowDayBgmId.get().isEmpty();

        // 只在状态切换时调用 start/stop，避免每 tick 重复调用
        if (shouldPlay) {
            if (!bgmPlaying) {
                playBgm(mc);
                bgmPlaying = true;
            }
        } else {
            // 条件不再满足时停止 BGM
            if (bgmPlaying) {
                stopBgm(mc);
                bgmPlaying = false;
            }
        }
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only the flag is reset and the sound is not stopped here, so the next tick on which
        // shouldPlay is true starts a fresh track.
        bgmPlaying = false;
    }

    private static void playBgm(Minecraft mc) {
        // 配置中只存音效 ID，运行时从注册表查找 SoundEvent
        String bgmId = ShadowConfig.INSTANCE.shadowDayBgmId.get();
        if (bgmId.isEmpty()) return;

        SoundEvent soundEvent = ForgeRegistries.SOUND_EVENTS.getValue(
                ResourceLocation.m_135820_(bgmId));
        if (soundEvent == null) return;

        // 先清空 MUSIC 通道，再以循环、无衰减的方式播放
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
        // Looping with zero delay and no attenuation keeps the track playing at full volume
        // wherever the player stands, until stopBgm clears the MUSIC channel.
        mc.m_91106_().m_120367_(new SimpleSoundInstance(
                soundEvent.m_11660_(),
                SoundSource.MUSIC,
                1.0f, 1.0f,
                mc.f_91073_.m_213780_(),
                true,    // 循环
                0,       // 延迟
                SoundInstance.Attenuation.NONE,
                0.0, 0.0, 0.0,
                true     // 相对位置（非空间音效）
        ));
    }

    private static void stopBgm(Minecraft mc) {
        // 停止所有 MUSIC 通道的音效
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
    }
}
