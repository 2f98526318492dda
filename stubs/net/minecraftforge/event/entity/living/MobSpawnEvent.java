// Stand-in for Forge 47: events of a mob spawn (the position check, then the finalize step).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob);
        this.level = level;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    /**
     * Whether the mob may spawn at its position (natural and spawner spawns).
     * Result: ALLOW spawns, DENY refuses, DEFAULT uses the vanilla rules.
     */
    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, ServerLevelAccessor level) {
            super(mob, level);
        }
    }

    /**
     * Fired before the mob's finalizeSpawn. Canceling skips finalizeSpawn (the mob still spawns);
     * setSpawnCancelled(true) keeps the mob out of the level.
     */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private final DifficultyInstance difficulty;

        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType) {
            super(mob, level);
            this.difficulty = difficulty;
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public DifficultyInstance getDifficulty() {
            return difficulty;
        }

        /** marks the mob itself, so the level refuses it when it is added */
        public void setSpawnCancelled(boolean cancel) {
            getEntity().setSpawnCancelled(cancel);
        }

        public boolean isSpawnCancelled() {
            return getEntity().isSpawnCancelled();
        }
    }
}
