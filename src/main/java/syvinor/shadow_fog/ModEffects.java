/*
 * Registers the mod's one mob effect, shadow_possession, in a deferred register under the
 * shadow_fog namespace. The entry exists only after register has attached EFFECTS to the mod event
 * bus.
 */
package syvinor.shadow_fog;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import syvinor.shadow_fog.effect.ShadowPossessionEffect;

/**
 * 模组效果（药水效果）注册
 */
public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "shadow_fog");

    public static final RegistryObject<ShadowPossessionEffect> SHADOW_POSSESSION =
            EFFECTS.register("shadow_possession", ShadowPossessionEffect::new);

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }
}
