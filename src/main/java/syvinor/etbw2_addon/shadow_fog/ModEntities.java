/*
 * Registers the shadow villager entity type in a deferred register under the "shadow_fog"
 * namespace. ClientModEvents later reads SHADOW_VILLAGER to bind its renderer, so register must
 * already have attached ENTITIES to the mod event bus.
 */
package syvinor.etbw2_addon.shadow_fog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import syvinor.etbw2_addon.shadow_fog.entity.ShadowVillagerEntity;

/**
 * ═══════════════════════════════════════════════════════════
 *  ModEntities.java  ——  实体类型注册
 * ═══════════════════════════════════════════════════════════
 */
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "shadow_fog");

    /**
     * The builder takes the ShadowVillagerEntity constructor and the MONSTER category, and its
     * final call gets the same "shadow_villager" id used as the registry name.
     */
    public static final RegistryObject<EntityType<ShadowVillagerEntity>> SHADOW_VILLAGER =
            ENTITIES.register("shadow_villager",
                    () -> EntityType.Builder.m_20704_(ShadowVillagerEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.95f)   // 与普通村民同尺寸
                            .m_20702_(8)
                            .m_20712_("shadow_villager")
            );

    /**
     * Must receive the mod event bus; SHADOW_VILLAGER holds no value before the registry event
     * runs.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }
}
