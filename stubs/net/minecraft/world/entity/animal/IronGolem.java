// Stand-in for Minecraft 1.20.1: an iron golem, which targets the nearest monster within 16 blocks
// (looked for once a second while it has no living target).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob {
    private static final double RANGE = 16.0;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Vanilla picks targets through AI goals and spares creepers; this stub scans level
        // entities every 20 ticks for any living Monster.
        if (f_19797_ % 20 != 0 || !(m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = getTarget();
        if (target != null && target.m_6084_()) return;
        Monster nearest = null;
        double best = RANGE * RANGE;
        for (Entity e : level.m_8583_()) {
            if (e instanceof Monster m && m.m_6084_() && distanceSqr(m) <= best) {
                best = distanceSqr(m);
                nearest = m;
            }
        }
        if (nearest != null) {
            m_6710_(nearest);
        } else if (target != null) {
            m_6710_(null);
        }
    }

    private double distanceSqr(Entity e) {
        double dx = e.m_20185_() - m_20185_();
        double dy = e.m_20186_() - m_20186_();
        double dz = e.m_20189_() - m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }
}
