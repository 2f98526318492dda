// Stand-in for Minecraft 1.20.1: a villager's type, profession and level.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    /** getType */
    public VillagerType m_35560_() { return type; }

    /** getLevel */
    public int m_35576_() { return level; }

    public VillagerProfession getProfession() { return profession; }

    @Override
    public String toString() { return type + "/" + profession + "/" + level; }
}
