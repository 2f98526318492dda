/*
 * Cancels a system message sent to a server player when its lowercased text contains any phrase in
 * a fixed list. This applies only while the nightmareStalkerSpawnInShadowSun config option is on
 * and the born_in_chaos_v1 mod is loaded. The check is injected at the head of sendSystemMessage,
 * so cancelling skips the rest of that method.
 */
package syvinor.etbw2_addon.shadow_fog.mixin.bic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;

/**
 * BIC 噩梦生物警告消息过滤
 *
 * 拦截发给玩家的、包含噩梦徘徊者（nightmare stalker）相关警告的系统消息。
 * 仅当 nightmareStalkerSpawnInShadowSun 配置开启且 born_in_chaos_v1 已加载时生效。
 */
@Mixin(ServerPlayer.class)
public class BornInChaosWarningMixin {

    /**
     * Phrases are matched as substrings of the lowercased message, so each entry must stay
     * lowercase or it can never match.
     */
    private static final String[] BIC_NS_WARNINGS = {
        "something is chasing you",
        "something is watching you",
        "you feel like something",
        "nightmare stalker",
        "born_in_chaos_v1.nightmare",
        "nightmare_stalker"
    };

    @Inject(method = "sendSystemMessage", at = @At("HEAD"), cancellable = true)
    private void shadow_fog$filterBornInChaosWarnings(Component component, CallbackInfo ci) {
        if (!ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get()) return;
        if (!ModList.get().isLoaded("born_in_chaos_v1")) return;
        // For example, "Something is WATCHING you" becomes "something is watching you", which
        // matches the second entry and is dropped.
        String text = component.getString().toLowerCase();
        for (String warning : BIC_NS_WARNINGS) {
            if (text.contains(warning)) {
                ci.cancel();
                return;
            }
        }
    }
}
