// Stand-in for Minecraft 1.20.1: a villager with its VillagerData (type plains, no profession, level 1 by default).
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.f_35585_, 1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** getVillagerData */
    public VillagerData m_7141_() { return villagerData; }

    /** setVillagerData */
    public void m_34375_(VillagerData data) { villagerData = data; }

    /** createAttributes */
    public static AttributeSupplier.Builder m_35503_() {
        // This builder is empty, while the game's version adds movement speed and follow range to
        // the mob defaults.
        return new AttributeSupplier.Builder();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only VillagerData is written here, while the game's villager also saves its trade
        // offers, experience and gossips.
        CompoundTag data = new CompoundTag();
        data.putString("type", "minecraft:" + villagerData.m_35560_());
        data.putString("profession", "minecraft:" + villagerData.getProfession());
        data.putInt("level", villagerData.m_35576_());
        tag.m_128365_("VillagerData", data);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (!tag.m_128441_("VillagerData")) return;
        CompoundTag data = tag.m_128469_("VillagerData");
        villagerData = new VillagerData(VillagerType.byName(data.getString("type")),
                VillagerProfession.byName(data.getString("profession")), data.getInt("level"));
    }

    /** right-click: trading (no screen in the stand-in) */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.SUCCESS;
    }
}
