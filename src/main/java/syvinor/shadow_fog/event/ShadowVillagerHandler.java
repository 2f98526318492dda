package syvinor.shadow_fog.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import syvinor.shadow_fog.ModEffects;
import syvinor.shadow_fog.ModEntities;
import syvinor.shadow_fog.ShadowEffectMod;
import syvinor.shadow_fog.common.ShadowConfig;
import syvinor.shadow_fog.entity.ShadowVillagerEntity;

/**
 * 暗影事件期间处理村民的变异和治愈
 * Handles villager transformation and curing during shadow events
 */
@Mod.EventBusSubscriber(modid = "shadow_fog")
public class ShadowVillagerHandler {
    
    private static final int POSSESSION_DURATION_TICKS = 300; // 15 seconds
    private static final String ORIGINAL_VILLAGER_DATA_TAG = "ShadowVillager_OriginalData";
    private static final String ORIGINAL_UUID_TAG = "ShadowVillager_OriginalUUID";
    private static final String POSSESSION_START_TAG = "ShadowVillager_PossessionStart";

    /**
     * 监听世界tick，处理村民变形
     * Handle villager to shadow_villager transformation
     */
    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so the body runs once per tick.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }
        
        if (!(event.level instanceof ServerLevel level)) {
            return;
        }
        
        // 仅在主世界的暗影太阳激活时进行处理
        // Only process when shadow sun is active in overworld
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }
        
        // The shadow sun is checked before the 20-tick gate, so no marks are set or advanced while
        // it is off.
        if (!ShadowSunEventHandler.isShadowSunActive(level)) {
            return;
        }
        
        long gameTime = level.m_46467_();
        
        // 每20 ticks检查一次（1秒）
        // Check every 20 ticks (1 second)
        if (gameTime % 20 != 0) {
            return;
        }
        
        // 收集所有活着的村民
        // Collect all living villagers
        List<Villager> villagersToProcess = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Villager villager && villager.m_6084_()) {
                villagersToProcess.add(villager);
            }
        }
        
        for (Villager villager : villagersToProcess) {
            CompoundTag villagerTag = villager.getPersistentData();
            
            // 检查此村民是否已被标记
            // Check if this villager is already marked
            if (villagerTag.m_128441_(POSSESSION_START_TAG)) {
                long possessionStart = villagerTag.m_128454_(POSSESSION_START_TAG);
                
                // 检查是否是时候进行变形
                // Check if it's time to transform
                if (gameTime - possessionStart == POSSESSION_DURATION_TICKS) {
                    transformToShadowVillager(level, villager);
                } else if (gameTime - possessionStart > POSSESSION_DURATION_TICKS) {
                    // 上次暗影太阳遗留的过期标记：清除，下一秒重新附身
                    // A stale mark left by an earlier shadow sun: clear it, the villager is marked again next second
                    villagerTag.m_128473_(POSSESSION_START_TAG);
                }
            } else {
                // 新标记：施加暗影占有效果并设置开始时间
                // New marking: apply shadow_possession effect and set start time
                MobEffectInstance debuff = new MobEffectInstance(
                    ModEffects.SHADOW_POSSESSION.get(),
                    POSSESSION_DURATION_TICKS,
                    0,
                    false,
                    true  // Show particles
                );
                villager.m_7292_(debuff);
                // The start time goes in persistent data, so the countdown is saved with the
                // entity. The effect and the countdown both last POSSESSION_DURATION_TICKS.
                villagerTag.m_128356_(POSSESSION_START_TAG, gameTime);
            }
        }
    }

    /**
     * 将村民转换为暗影村民实体
     * Transform villager to shadow_villager entity
     */
    private static void transformToShadowVillager(ServerLevel level, Villager original) {
        // 创建shadow_villager实体
        // Create shadow_villager entity
        EntityType<?> shadowVillagerType = ModEntities.SHADOW_VILLAGER.get();
        Entity shadowVillager = shadowVillagerType.m_20615_(level);
        
        if (shadowVillager == null) {
            ShadowEffectMod.LOGGER.warn("shadow_villager entity creation failed, cannot transform");
            return;
        }
        
        // 复制位置和旋转
        // Copy position and rotation
        shadowVillager.m_6034_(original.m_20185_(), original.m_20186_(), original.m_20189_());
        shadowVillager.m_146922_(original.m_146908_());
        shadowVillager.m_146926_(original.m_146909_());
        
        // 保存原村民数据用于后续治愈
        // Save original villager data for later curing
        CompoundTag originalTag = new CompoundTag();
        // The snapshot is taken before the discard below, while the villager still holds all of
        // its data. It is what cureShadowVillager restores.
        original.m_20240_(originalTag);
        shadowVillager.getPersistentData().m_128365_(ORIGINAL_VILLAGER_DATA_TAG, originalTag);
        shadowVillager.getPersistentData().m_128362_(ORIGINAL_UUID_TAG, original.m_20148_());
        
        // 添加shadow_villager到世界
        // Add shadow_villager to world
        level.m_7967_(shadowVillager);
        
        // 删除原始村民
        // Remove original villager
        original.m_142687_(Entity.RemovalReason.DISCARDED);
        
        // The original's position can still be read after discard and matches the shadow
        // villager's spawn point.
        ShadowEffectMod.LOGGER.info("Villager transformed to shadow_villager at ({}, {}, {})",
            original.m_20185_(), original.m_20186_(), original.m_20189_());
    }

    /**
     * 处理玩家使用物品与暗影村民交互以治愈
     * Handle player item interaction with shadow villager for curing
     */
    @SubscribeEvent
    public static void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        
        Entity target = event.getTarget();
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        
        // 检查玩家手中物品
        // Check player's held item
        ItemStack heldItem = player.m_21120_(hand);
        
        // 从配置获取治愈物品
        // Get cure item from config
        String cureItemId = ShadowConfig.INSTANCE.shadowVillagerCureItem.get();
        // A null or empty config value turns curing off entirely.
        if (cureItemId == null || cureItemId.isEmpty()) {
            return; // 治愈功能禁用
        }
        
        ResourceLocation itemLoc = ResourceLocation.m_135820_(cureItemId);
        Item cureItem = ForgeRegistries.ITEMS.getValue(itemLoc);
        
        if (cureItem == null || cureItem == Items.f_41852_) {
            return; // 物品不存在（未注册的 id 得到空气）
        }
        
        // 检查物品匹配
        // Check item match
        if (heldItem.m_41720_() != cureItem) {
            // The cheaper item checks run before the target and tag checks.
            return;
        }
        
        // 检查目标是否是暗影村民
        // Check if target is shadow villager
        if (!(target instanceof ShadowVillagerEntity)) {
            return;
        }
        
        // 检查暗影村民是否有原始数据
        // Check if shadow villager has original data
        CompoundTag entityTag = target.getPersistentData();
        if (!entityTag.m_128441_(ORIGINAL_VILLAGER_DATA_TAG)) {
            return;
        }
        
        // 执行治愈
        // Perform cure
        if (cureShadowVillager(event.getLevel(), target, entityTag)) {
            // 非创造模式下消耗一个物品
            // Consume one item when not in creative mode
            if (!player.m_7500_()) {
                // One item is consumed only when the cure succeeded, and never in creative mode.
                heldItem.m_41774_(1);
            }
            
            // 取消事件以防止正常的交互处理
            // Cancel event to prevent normal interaction handling
            event.setCancellationResult(InteractionResult.SUCCESS);
            // The result is set to SUCCESS as well as cancelling, so the event reports a handled
            // interaction.
            event.setCanceled(true);
            
            ShadowEffectMod.LOGGER.info("Shadow villager cured at ({}, {}, {})",
                target.m_20185_(), target.m_20186_(), target.m_20189_());
        }
    }
    
    /**
     * 将暗影村民转回原始村民状态
     * Cure shadow villager back to original villager
     */
    private static boolean cureShadowVillager(Level level, Entity shadowVillager, CompoundTag shadowTag) {
        if (!shadowTag.m_128441_(ORIGINAL_VILLAGER_DATA_TAG) || !shadowTag.m_128441_(ORIGINAL_UUID_TAG)) {
            return false;
        }
        
        CompoundTag originalData = shadowTag.m_128469_(ORIGINAL_VILLAGER_DATA_TAG);
        if (originalData == null) {
            return false;
        }
        
        // 从保存的数据重建原始村民
        // Reconstruct the original villager from saved data
        Villager originalVillager = (Villager) EntityType.f_20492_.m_20615_(level);
        
        if (originalVillager == null) {
            return false;
        }
        
        // 强制使用原始NBT数据覆盖
        // Force override with original NBT data
        originalVillager.m_20258_(originalData);
        
        // 复制当前位置和旋转
        // Copy current position and rotation
        originalVillager.m_6034_(shadowVillager.m_20185_(), shadowVillager.m_20186_(), shadowVillager.m_20189_());
        originalVillager.m_146922_(shadowVillager.m_146908_());
        originalVillager.m_146926_(shadowVillager.m_146909_());
        
        // 清除暗影村民特有的标记数据
        // Clear shadow villager-specific marker data
        originalVillager.getPersistentData().m_128473_(POSSESSION_START_TAG);
        
        // 添加原始村民到世界
        // Add original villager to world
        level.m_7967_(originalVillager);
        
        // 删除暗影村民
        // Remove shadow villager
        shadowVillager.m_142687_(Entity.RemovalReason.DISCARDED);

        // Reset profession to none
        VillagerData oldData = originalVillager.m_7141_();
        // Only the profession changes. The other two fields carry over from the restored data.
        // This runs after the villager is already in the world.
        originalVillager.m_34375_(new VillagerData(
            oldData.m_35560_(),
            VillagerProfession.f_35585_,
            oldData.m_35576_()
        ));
        
        // True is returned only after the villager has spawned and the shadow villager is gone.
        // The caller consumes the item on this result.
        return true;
    }
}
