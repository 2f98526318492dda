// Stand-in for Forge 47: events about a living entity's mob effects (added, removed by a call, expired).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity living, MobEffectInstance effectInstance) {
        super(living);
        this.effectInstance = effectInstance;
    }

    /** may be null (Remove for an effect the entity does not have) */
    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** An effect is removed by a call (removeEffect, removeAllEffects, milk); canceling keeps it. */
    @Cancelable
    public static class Remove extends MobEffectEvent {
        public Remove(LivingEntity living, MobEffectInstance effectInstance) {
            super(living, effectInstance);
        }
    }

    /** An effect was added, or an existing one updated (old one given). */
    public static class Added extends MobEffectEvent {
        /** getEffectInstance() gives the new instance; source is the entity that caused it, or null */
        public Added(LivingEntity living, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            super(living, newEffectInstance);
        }
    }

    /** An effect ran out of time. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance effectInstance) {
            super(living, effectInstance);
        }
    }
}
