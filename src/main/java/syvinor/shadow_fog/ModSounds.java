/*
 * Registers one sound event, the shadow sun background music. Its registry name and its sound
 * location use the same id, ost.event_bgm.shadow_sun, in the shadow_fog namespace, so the resource
 * key and the registry key always match.
 */
package syvinor.shadow_fog;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 模组音效注册
 */
public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "shadow_fog");

    /**
     * 影子太阳背景音乐
     */
    public static final RegistryObject<SoundEvent> SHADOW_SUN_BGM =
            SOUNDS.register("ost.event_bgm.shadow_sun",
                    () -> SoundEvent.m_262824_(
                            ResourceLocation.fromNamespaceAndPath(
                                    "shadow_fog", "ost.event_bgm.shadow_sun")));

    /**
     * Attaches SOUNDS to the mod event bus; until this runs, SHADOW_SUN_BGM holds no value.
     */
    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
