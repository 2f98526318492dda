/*
 * Declares a harmful mob effect with a fixed colour and no overridden methods, so it adds no
 * per-tick behaviour.
 */
package syvinor.etbw2_addon.shadow_fog.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 暗影附身：有害效果，只做倒计时。
 * 自然结束时的变异由 ShadowVillagerHandler 处理。
 */
public class ShadowPossessionEffect extends MobEffect {

    public ShadowPossessionEffect() {
        // 暗紫色
        super(MobEffectCategory.HARMFUL, 0x3B1450);
    }
}
