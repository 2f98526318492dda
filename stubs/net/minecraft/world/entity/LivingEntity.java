// Stand-in for Minecraft 1.20.1 + Forge 47: an entity with status effects (saved with it) and equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * addEffect: posts MobEffectEvent.Added, then keeps the given instance itself when the effect is new,
     * or merges it into the current one (MobEffectInstance.update). @return whether anything changed
     */
    public boolean m_7292_(MobEffectInstance effect) {
        // No canBeAffected check or MobEffectEvent.Applicable here; Minecraft refuses effects the
        // entity cannot take.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, null));
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return old.update(effect);
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    /** removeEffect: posts MobEffectEvent.Remove (with the current instance, maybe null); a canceled event keeps it */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, activeEffects.get(effect)))) return false;
        return activeEffects.remove(effect) != null;
    }

    /** removes every effect, each through a MobEffectEvent.Remove (a canceled one keeps its effect) */
    public boolean removeAllEffects() {
        // Minecraft returns false on the client side without removing anything; this stub removes
        // on either side.
        boolean removed = false;
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) continue;
            removed |= activeEffects.remove(effect.m_19544_(), effect);
        }
        return removed;
    }

    /** tickEffects: each effect loses a tick; one that runs out posts MobEffectEvent.Expired (server side) and is dropped */
    protected void m_21217_() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(effect.m_19544_()) != effect) continue;
            if (!effect.tick()) {
                if (!m_9236_().m_5776_()) MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
                activeEffects.remove(effect.m_19544_(), effect);
            }
        }
    }

    /** addAdditionalSaveData: the active effects, under "ActiveEffects" */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        ListTag effects = new ListTag();
        activeEffects.values().forEach(effect -> effects.add(effect.save(new CompoundTag())));
        if (effects.size() > 0) tag.m_128365_("ActiveEffects", effects);
    }

    /** readAdditionalSaveData: the saved effects become active as they are (no MobEffectEvent) */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag effects = tag.getList("ActiveEffects");
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.load(effects.getCompound(i));
            if (effect != null) activeEffects.put(effect.m_19544_(), effect);
        }
    }

    @Override
    public void tick() {
        super.tick();
        m_21217_();
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** getItemBySlot */
    public abstract ItemStack m_6844_(EquipmentSlot slot);
}
