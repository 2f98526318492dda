/*
 * Filters mob spawns in server levels through two Forge event hooks. The join hook cancels natural
 * and chunk-generation spawns of creature-category mobs while the level's shadow sun is active,
 * and also cancels such spawns of one specific entity type whenever a config flag is set. The
 * position-check hook, during an active shadow sun with that same flag set, denies spawns of every
 * entity type listed in the noon-spawn config.
 */
package syvinor.shadow_fog.common;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import syvinor.shadow_fog.event.ShadowSunEventHandler;

@Mod.EventBusSubscriber(modid = "shadow_fog", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnRestriction {
    /**
     * Compared by equality with the registry key of each joining mob.
     */
    private static final ResourceLocation NIGHTMARE_STALKER =
            ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "nightmare_stalker");

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob)) return;

        MobSpawnType spawnType = mob.getSpawnType();

        if (ShadowSunEventHandler.isShadowSunActive(level)) {
            MobCategory category = mob.m_6095_().m_20674_();
            if (category == MobCategory.CREATURE) {
                // Only these two spawn types are blocked; spawn eggs, spawners and commands still
                // pass.
                if (spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION) {
                    event.setCanceled(true);
                    // Returning here skips the later type check for an already cancelled mob.
                    return;
                }
            }
        }

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (NIGHTMARE_STALKER.equals(entityId)) {
            // Unlike the creature rule, this rule does not consult the shadow sun state.
            if ((spawnType == MobSpawnType.NATURAL || spawnType == MobSpawnType.CHUNK_GENERATION)
                    && ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onCheckSpawn(MobSpawnEvent.PositionCheck event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Config is read only after the shadow sun check passes.
        if (!ShadowSunEventHandler.isShadowSunActive(level)) return;

        if (!ShadowConfig.INSTANCE.nightmareStalkerSpawnInShadowSun.get()) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
        List<? extends String> noonSpawns = ShadowConfig.INSTANCE.shadowSunNoonSpawn.get();

        // Matching uses the key's string form, "namespace:path"; a type with no registry key is
        // never denied.
        if (entityId != null && noonSpawns.contains(entityId.toString())) {
            event.setResult(Event.Result.DENY);
        }
    }
}
