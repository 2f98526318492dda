// Stand-in for what a player does with the mouse and what the world does by itself (host only):
// the launcher's lines spawn, use, clear and entities.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

public class WorldLines {
    /** how far from the player (blocks, east) a natural spawn lands */
    private static final int SPAWN_DISTANCE = 4;

    /**
     * spawn <entity> natural|chunk_generation, use <n>, clear <n>, entities
     * @return the lines to print, or null when the line is none of these
     */
    public static List<String> run(MinecraftServer server, ServerPlayer player, String line) {
        String[] w = line.trim().split("\\s+");
        ServerLevel level = player.m_284548_();
        if (w[0].equals("spawn") && w.length == 3) {
            MobSpawnType type = switch (w[2]) {
                case "natural" -> MobSpawnType.NATURAL;
                case "chunk_generation" -> MobSpawnType.CHUNK_GENERATION;
                default -> null;
            };
            return type == null ? null : List.of(spawn(level, player, w[1], type));
        }
        if ((w[0].equals("use") || w[0].equals("clear")) && w.length == 2 && w[1].matches("#?\\d+")) {
            int id = Integer.parseInt(w[1].replace("#", ""));
            Entity target = find(level, id);
            if (target == null) return List.of("No entity #" + id + " in " + level.m_46472_().m_135782_());
            if (w[0].equals("use")) {
                // the player's right-click with the main hand: Forge's EntityInteract event, then the entity's own interaction
                return List.of("Used #" + id + " " + target.m_6095_() + ": " + player.interactOn(target, InteractionHand.MAIN_HAND));
            }
            if (!(target instanceof LivingEntity living)) return List.of("#" + id + " " + target.m_6095_() + " has no effects");
            boolean removed = living.removeAllEffects();
            return List.of((removed ? "Removed effects from #" : "No effect removed from #") + id + ": " + describe(target));
        }
        return null;
    }

    /**
     * a natural (or chunk-generation) spawn on the ground near the player, the way the spawner does it:
     * Forge's position check, Forge's finalize event, finalizeSpawn, then addFreshEntity
     */
    private static String spawn(ServerLevel level, ServerPlayer player, String name, MobSpawnType spawnType) {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return "Unknown entity: " + name;
        String what = id + " (" + spawnType + ")";
        if (!(type.m_20615_(level) instanceof Mob mob)) return "Not spawned: " + what + ": not a mob";
        BlockPos pos = ground(level, (int) Math.floor(player.m_20185_()) + SPAWN_DISTANCE,
                (int) Math.floor(player.m_20186_()), (int) Math.floor(player.m_20189_()));
        mob.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);

        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, level);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.DENY) return "Not spawned: " + what + ": the position check denied it";

        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, level.m_6436_(pos), spawnType);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        if (event.isSpawnCancelled()) return "Not spawned: " + what + ": the finalize event cancelled the spawn";
        if (!canceled) mob.m_6518_(level, event.getDifficulty(), spawnType, null, null);
        if (!level.m_7967_(mob)) return "Not spawned: " + what + ": the level refused it (join event canceled)";
        return "Spawned " + describe(mob) + (canceled ? " (finalizeSpawn skipped)" : "");
    }

    /** the air block above the highest solid block with two air blocks over it, from a little above y down */
    private static BlockPos ground(Level level, int x, int y, int z) {
        for (int top = Math.min(y + 16, level.m_151558_() - 2), i = top; i > level.m_141937_(); i--) {
            BlockPos pos = BlockPos.m_274561_(x, i, z);
            if (level.m_8055_(pos).m_280296_() && level.m_8055_(pos.m_7494_()).m_60795_() && level.m_8055_(pos.m_6630_(2)).m_60795_()) {
                return pos.m_7494_();
            }
        }
        return BlockPos.m_274561_(x, y, z);
    }

    private static Entity find(ServerLevel level, int id) {
        for (Entity e : level.m_8583_()) {
            if (e.m_19879_() == id && !e.isRemoved()) return e;
        }
        return null;
    }

    /**
     * one line about an entity: "#id type x y z", then its effects (remaining ticks), its persistent-data keys,
     * a villager's profession and a mob's target
     */
    public static String describe(Entity e) {
        StringBuilder s = new StringBuilder(String.format(Locale.ROOT, "#%d %s %.1f %.1f %.1f",
                e.m_19879_(), e.m_6095_(), e.m_20185_(), e.m_20186_(), e.m_20189_()));
        if (e instanceof LivingEntity living && !living.getActiveEffects().isEmpty()) {
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance effect : living.getActiveEffects()) {
                effects.add(effect.m_19544_() + (effect.m_19564_() > 0 ? " x" + (effect.m_19564_() + 1) : "") + " " + effect.m_19557_() + "t");
            }
            s.append(" effects=").append(effects);
        }
        if (!e.getPersistentData().getAllKeys().isEmpty()) {
            s.append(" data=").append(new ArrayList<>(e.getPersistentData().getAllKeys()));
        }
        if (e instanceof Villager villager) {
            s.append(" profession=").append(villager.m_7141_().getProfession().name());
        }
        if (e instanceof Mob mob && mob.getTarget() != null) {
            s.append(" target=#").append(mob.getTarget().m_19879_());
        }
        return s.toString();
    }
}
