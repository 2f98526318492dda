// Stand-in for the Born in Chaos mod (born_in_chaos_v1): its Nightmare Stalker entity type (a monster), registered by Bootstrap.
package net.mcreator.borninchaosv.init;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;

public class BornInChaosV1ModEntities {
    public static final EntityType<Monster> NIGHTMARE_STALKER =
            EntityType.Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.8F, 2.2F).m_20712_("nightmare_stalker");
}
