// Stand-in for Minecraft 1.20.1 + Forge 47: a mob (spawn type, target; it wears nothing).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private MobSpawnType spawnType;
    private boolean spawnCancelled;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** finalizeSpawn: the mob's first setup when spawned; records the spawn type */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag tag) {
        this.spawnType = spawnType;
        return spawnData;
    }

    /** Forge: how the mob was spawned (null when not through finalizeSpawn) */
    public MobSpawnType getSpawnType() { return spawnType; }

    /** Forge: a mob marked so is refused by addFreshEntity */
    public void setSpawnCancelled(boolean cancel) { spawnCancelled = cancel; }

    public boolean isSpawnCancelled() { return spawnCancelled; }

    /** setTarget: posts LivingChangeTargetEvent; canceled keeps the old target, else the event's new target is taken */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        target = event.getNewTarget();
    }

    public LivingEntity getTarget() { return target; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }
}
