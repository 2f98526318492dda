/*
 * Registers the mod's one mob effect, the shadow possession debuff, in a deferred register under
 * the "shadow_fog" namespace. The register is attached to the mod event bus through register, and
 * only after that can SHADOW_POSSESSION.get() resolve.
 */
package syvinor.etbw2_addon.shadow_fog;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import syvinor.etbw2_addon.shadow_fog.effect.ShadowPossessionEffect;

/**
 * MobEffect 注册。
 * SHADOW_POSSESSION：被暗雾感染的负面 Debuff。
 */
public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "shadow_fog");

    /**
     * The ShadowPossessionEffect constructor runs only when the registry fires, not when this
     * field is initialised.
     */
    public static final RegistryObject<ShadowPossessionEffect> SHADOW_POSSESSION =
            EFFECTS.register("shadow_possession", ShadowPossessionEffect::new);

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }
}
