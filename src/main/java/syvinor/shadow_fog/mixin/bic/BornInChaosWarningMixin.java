/*
 * Stops system messages to a server player before they are sent, but only while the config switch
 * for nightmare stalker spawning in the shadow sun is on and the born_in_chaos_v1 mod is loaded.
 * It drops any message whose text contains one of the listed phrases.
 */
package syvinor.shadow_fog.mixin.bic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import syvinor.shadow_fog.common.ShadowConfig;

@Mixin(ServerPlayer.class)
public class BornInChaosWarningMixin {
   /**
    * Each entry is matched as a substring of the lowercased message, so entries must stay
    * lowercase or they can never match.
    */
   private static final String[] BIC_NS_WARNINGS = {"something is chasing you", "something is watching you", "you feel like something", "nightmare stalker", "born_in_chaos_v1.nightmare", "nightmare_stalker"};

   @Inject(
      method = "sendSystemMessage",
      at = @At("HEAD"),
      cancellable = true
   )
   private void shadow_fog$filterBornInChaosWarnings(Component component, CallbackInfo ci) {
      if (ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get()) {
         if (ModList.get().isLoaded("born_in_chaos_v1")) {
            String text = component.getString().toLowerCase();

            for (String warning : BIC_NS_WARNINGS) {
               if (text.contains(warning)) {
                  // Cancelling at the method head skips the whole send; the first matching phrase
                  // is enough.
                  ci.cancel();
                  return;
               }
            }

         }
      }
   }
}
