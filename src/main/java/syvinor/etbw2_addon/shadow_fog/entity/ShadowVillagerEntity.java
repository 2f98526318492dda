/*
 * Defines a monster entity whose constructor only passes its type and level to Monster, and whose
 * attribute builder is taken straight from Villager.m_35503_, so it keeps those stats while
 * counting as a monster.
 */
package syvinor.etbw2_addon.shadow_fog.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

/**
 * 暗影村民：被暗影附身后变异的村民。
 * 归为怪物（MONSTER），铁傀儡的索敌由 ShadowVillagerHandler 拦截。
 */
public class ShadowVillagerEntity extends Monster {

    public ShadowVillagerEntity(EntityType<? extends ShadowVillagerEntity> type, Level level) {
        super(type, level);
    }

    /** 与普通村民相同的属性 */
    public static AttributeSupplier.Builder createAttributes() {
        return Villager.m_35503_();
    }
}
