/*
 * Applies two effects on the server while the shadow sun is active, at the end of each player
 * tick, unless the config disables the debuff or the player wears a listed armor set.
 */
package syvinor.etbw2_addon.shadow_fog.common;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import syvinor.etbw2_addon.shadow_fog.event.ShadowSunEventHandler;

@Mod.EventBusSubscriber(modid = "shadow_fog", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DebuffHandler {

    private static final int DEBUFF_DURATION = 80;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only END keeps the effects from being applied twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        if (!ShadowSunEventHandler.isShadowSunActive(serverLevel)) return;
        if (!ShadowConfig.INSTANCE.shadowSunDebuff.get()) return;
        if (player.m_5833_() || player.m_7500_()) return;

        if (ArmorCheck.isWearingShadowArmor(player)) return;

        // Effects last 80 ticks and are reapplied when f_19797_ is a multiple of 20, so if it
        // counts ticks, an effect given at 20 is refreshed at 40, long before lapsing at 100.
        if (player.f_19797_ % 20 == 0) {
            applyDebuff(player);
        }
    }

    private static void applyDebuff(Player player) {
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19613_,
                DEBUFF_DURATION, 0, false, false, true
        ));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_,
                DEBUFF_DURATION, 1, false, false, true
        ));
    }
}
