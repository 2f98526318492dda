/*
 * Runs a villager possession cycle tied to whether ShadowSunEventHandler reports the shadow sun as
 * active in the overworld. During an active period, once a second, each living villager without a
 * possession tag gets the SHADOW_POSSESSION effect and a start time in its persistent data. When
 * the period ends, the effect is removed but the tag is kept through a one-shot flag, so the next
 * period applies the effect again. If the effect instead runs out, the villager is replaced by a
 * ShadowVillagerEntity that carries the villager's saved NBT, and cureShadowVillager reloads that
 * NBT when a player uses the configured cure item outside the shadow sun.
 */
package syvinor.etbw2_addon.shadow_fog.event;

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
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import syvinor.etbw2_addon.shadow_fog.ModEffects;
import syvinor.etbw2_addon.shadow_fog.ModEntities;
import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;
import syvinor.etbw2_addon.shadow_fog.common.ShadowConfig;
import syvinor.etbw2_addon.shadow_fog.entity.ShadowVillagerEntity;

@Mod.EventBusSubscriber(modid = "shadow_fog")
public class ShadowVillagerHandler {

    /**
     * Used both as the once-per-second processing interval and to convert the configured duration
     * from seconds to ticks.
     */
    public static final int TICKS_PER_SECOND = 20;

    /**
     * Stores the game tick at which the current possession began; the handlers here only test
     * whether the key is present, which marks a villager as possessed.
     */
    private static final String POSSESSION_START_TAG = "ShadowVillager_PossessionStart";
    /**
     * One-shot flag set just before clearEffectsAtShadowEnd removes the effect, telling
     * onEffectRemoved to keep the possession tag; it is removed again when that handler sees it,
     * when the effect is reapplied, on expiry and on transformation.
     */
    private static final String SHADOW_END_CLEAR_FLAG = "ShadowVillager_ShadowEndClear";
    /**
     * Set only by transformToShadowVillager, together with ORIGINAL_UUID_TAG; cureShadowVillager
     * refuses to run unless both are present.
     */
    private static final String ORIGINAL_VILLAGER_DATA_TAG = "ShadowVillager_OriginalData";
    private static final String ORIGINAL_UUID_TAG = "ShadowVillager_OriginalUUID";

    /**
     * Holds the shadow sun state from the previous overworld tick and is used to detect the moment
     * it turns off. It is static and shared by all levels, but only the overworld path below
     * updates it. It starts false, so no clearing runs before an active period has been seen.
     */
    private static boolean wasShadowSunActive = false;

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) {
            return;
        }

        if (!(event.level instanceof ServerLevel level)) {
            return;
        }

        // 只处理主世界
        if (level.m_46472_() != Level.f_46428_) {
            return;
        }

        boolean isShadowSunActive = ShadowSunEventHandler.isShadowSunActive(level);

        if (isShadowSunActive) {
            // 每秒处理一次
            long gameTime = level.m_46467_();
            // Example: villagers are processed at game times 2400 and 2420, but not at 2401
            // through 2419.
            if (gameTime % TICKS_PER_SECOND == 0) {
                processInfectionDuringShadowSun(level, gameTime);
            }
        } else if (wasShadowSunActive) {
            // 暗影之日刚结束，移除村民身上的暗影效果（标记为暗影之日结束导致的）
            clearEffectsAtShadowEnd(level);
        }

        // Because this is written on every overworld END tick, clearEffectsAtShadowEnd runs only
        // on the first tick after the shadow sun turns off.
        wasShadowSunActive = isShadowSunActive;
    }

    /**
     * 暗影之日期间处理感染逻辑
     */
    private static void processInfectionDuringShadowSun(ServerLevel level, long gameTime) {
        int durationTicks = getDurationTicks();
        // Villagers are gathered into a list first, so the effect and tag changes below act on a
        // fixed snapshot of the level's entities.
        List<Villager> villagersToProcess = new ArrayList<>();

        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Villager villager && villager.m_6084_()) {
                villagersToProcess.add(villager);
            }
        }

        for (Villager villager : villagersToProcess) {
            CompoundTag data = villager.getPersistentData();

            // Villagers that still have the effect are skipped and their effect is not refreshed,
            // so the duration counts down from the first application and can expire while the
            // shadow sun is still active.
            if (data.m_128441_(POSSESSION_START_TAG)) {
                // 已有附身标记但没有效果时重新施加（例如上次暗影之日结束时被清除）
                if (!villager.m_21023_(ModEffects.SHADOW_POSSESSION.get())) {
                    // 清除暗影之日结束标记，让效果重新生效
                    data.m_128473_(SHADOW_END_CLEAR_FLAG);
                    // Applying the effect fires onEffectAdded, which leaves an existing tag alone,
                    // so the start time is rewritten explicitly below.
                    villager.m_7292_(new MobEffectInstance(
                            ModEffects.SHADOW_POSSESSION.get(),
                            durationTicks,
                            0,
                            false,
                            true
                    ));
                    // 重置起始时间
                    data.m_128356_(POSSESSION_START_TAG, gameTime);
                }
                continue;
            }

            // 首次感染：施加效果并记录起始时间（暗影之日期间发动）
            MobEffectInstance debuff = new MobEffectInstance(
                    ModEffects.SHADOW_POSSESSION.get(),
                    durationTicks,
                    0,
                    false,
                    true
            );
            // onEffectAdded fires during this call and already stores the start time; the next
            // line writes the same tick value again.
            villager.m_7292_(debuff);
            data.m_128356_(POSSESSION_START_TAG, gameTime);
        }
    }

    /**
     * 暗影之日结束时：移除被附身村民身上的暗影效果
     * 标记移除原因为暗影之日结束导致的，下次暗影之日时可以重新获得效果
     */
    private static void clearEffectsAtShadowEnd(ServerLevel level) {
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Villager villager && villager.m_6084_()) {
                CompoundTag data = villager.getPersistentData();
                // Tagged villagers that currently lack the effect are left unchanged.
                if (data.m_128441_(POSSESSION_START_TAG)) {
                    // 标记移除原因为暗影之日结束导致的
                    if (villager.m_21023_(ModEffects.SHADOW_POSSESSION.get())) {
                        // The flag must be set before the removal, because onEffectRemoved runs
                        // during the removal and would otherwise drop the possession tag.
                        data.m_128379_(SHADOW_END_CLEAR_FLAG, true);
                        villager.m_21195_(ModEffects.SHADOW_POSSESSION.get());
                    }
                }
            }
        }
    }

    /**
     * 从配置动态获取持续时长（秒 -> Tick）
     */
    private static int getDurationTicks() {
        // A configured value below 1 is raised to 1; for example, 0 gives 20 ticks and 30 gives
        // 600 ticks.
        int durationSeconds = Math.max(1, ShadowConfig.INSTANCE.shadowPossessionDuration.get());
        return durationSeconds * TICKS_PER_SECOND;
    }

    /**
     * 村民变暗影村民：效果因时间耗尽过期时触发
     */
    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        if (!(event.getEntity() instanceof Villager villager)) return;

        if (event.getEffectInstance().m_19544_() != ModEffects.SHADOW_POSSESSION.get()) return;
        if (villager.m_9236_().m_5776_()) return;

        // 清除可能残留的暗影之日结束标记
        villager.getPersistentData().m_128473_(SHADOW_END_CLEAR_FLAG);
        transformToShadowVillager((ServerLevel) villager.m_9236_(), villager);
    }

    /**
     * 效果移除事件：若不是暗影之日结束导致的移除，则清除附身标记
     */
    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        // 实体没有该效果时事件中的效果实例为空
        if (event.getEffectInstance() == null
                || event.getEffectInstance().m_19544_() != ModEffects.SHADOW_POSSESSION.get()) return;

        CompoundTag data = villager.getPersistentData();
        // Removing the effect from a villager that was never tagged needs no bookkeeping.
        if (!data.m_128441_(POSSESSION_START_TAG)) return;

        if (data.m_128441_(SHADOW_END_CLEAR_FLAG)) {
            // 暗影之日结束导致的移除，保留标记，下次暗影之日可重新获得效果
            data.m_128473_(SHADOW_END_CLEAR_FLAG);
        } else {
            // 其他原因移除，清除附身标记
            data.m_128473_(POSSESSION_START_TAG);
        }
    }

    /**
     * 效果添加事件：尚无附身标记时记录起始时间
     */
    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        if (event.getEffectInstance().m_19544_() != ModEffects.SHADOW_POSSESSION.get()) return;
        if (villager.m_9236_().m_5776_()) return;

        // 如果已有标记，不覆盖
        if (villager.getPersistentData().m_128441_(POSSESSION_START_TAG)) return;

        // 其他原因获得效果时，记录起始时间
        villager.getPersistentData().m_128356_(POSSESSION_START_TAG, villager.m_9236_().m_46467_());
    }

    private static void transformToShadowVillager(ServerLevel level, Villager original) {
        // 使用 ModEntities 中注册的 SHADOW_VILLAGER 实体类型
        EntityType<?> shadowVillagerType = ModEntities.SHADOW_VILLAGER.get();
        // If creation returns null, the villager is left as it is, with its tag and flag still in
        // place.
        Entity shadowVillager = shadowVillagerType.m_20615_(level);
        if (shadowVillager == null) {
            // 创建失败时记录警告并返回
            ShadowEffectMod.LOGGER.warn("shadow_villager entity creation failed, cannot transform");
            return;
        }

        // 保持位置和朝向
        shadowVillager.m_6034_(original.m_20185_(), original.m_20186_(), original.m_20189_());
        shadowVillager.m_146922_(original.m_146908_());
        shadowVillager.m_146926_(original.m_146909_());

        // 保存原村民数据到存储的NBT中，用于反改造
        CompoundTag originalTag = new CompoundTag();
        // The villager is serialized before its possession keys are removed, so the saved copy
        // still carries them; cureShadowVillager strips them, and the effect, after reloading.
        original.m_20240_(originalTag);
        shadowVillager.getPersistentData().m_128365_(ORIGINAL_VILLAGER_DATA_TAG, originalTag);
        shadowVillager.getPersistentData().m_128362_(ORIGINAL_UUID_TAG, original.m_20148_());

        // 清除原实体上的暗影标记
        original.getPersistentData().m_128473_(POSSESSION_START_TAG);
        original.getPersistentData().m_128473_(SHADOW_END_CLEAR_FLAG);

        // 生成新实体并移除原实体
        level.m_7967_(shadowVillager);
        // The original is discarded only after its replacement has been added; its coordinates can
        // still be read for the log line below.
        original.m_142687_(Entity.RemovalReason.DISCARDED);

        ShadowEffectMod.LOGGER.info("Villager transformed to shadow_villager at ({}, {}, {})",
                original.m_20185_(), original.m_20186_(), original.m_20189_());
    }

    /**
     * 拦截铁傀儡挑衅：当铁傀儡尝试以暗影村民为目标时取消
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof IronGolem
                && event.getNewTarget() instanceof ShadowVillagerEntity) {
            // Cancelling stops the iron golem from switching its target to the shadow villager.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;

        Entity target = event.getTarget();
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();
        ItemStack heldItem = player.m_21120_(hand);
        ServerLevel level = (ServerLevel) event.getLevel();

        // 点击村民时，检查是否处于暗影之日
        if (target instanceof Villager) {
            // Every interaction with a villager fails during the shadow sun, and the handler
            // returns before the cure branch is reached.
            if (ShadowSunEventHandler.isShadowSunActive(level)) {
                // 暗影之日期间，拦截与村民的交互
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                return;
            }
            // 已被暗影附身但尚未转化的村民，禁止交互
            if (target.getPersistentData().m_128441_(POSSESSION_START_TAG)) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                return;
            }
        }

        // ---- 解救暗影村民 ----
        String cureItemId = ShadowConfig.INSTANCE.shadowVillagerCureItem.get();
        // If no cure item is configured, curing is turned off completely.
        if (cureItemId == null || cureItemId.isEmpty()) return;

        ResourceLocation itemLoc = ResourceLocation.m_135820_(cureItemId);
        Item cureItem = ForgeRegistries.ITEMS.getValue(itemLoc);
        // 未注册的 id 得到空气：不能空手治愈
        if (cureItem == null || cureItem == Items.f_41852_) return;

        // Only the item type is compared, so the stack's count and tags make no difference; one
        // successful cure uses one item.
        if (heldItem.m_41720_() != cureItem) return;

        if (!(target instanceof ShadowVillagerEntity)) return;

        CompoundTag entityTag = target.getPersistentData();
        // Shadow villagers that were not created by transformToShadowVillager have no saved data
        // and cannot be cured.
        if (!entityTag.m_128441_(ORIGINAL_VILLAGER_DATA_TAG)) return;

        // 暗影之日期间拦截交互
        if (ShadowSunEventHandler.isShadowSunActive(level)) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // If curing fails, the event is not cancelled and no item is used up.
        if (cureShadowVillager(event.getLevel(), target, entityTag)) {
            // 消耗物品（创造模式除外）
            if (!player.m_7500_()) {
                heldItem.m_41774_(1);
            }

            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            ShadowEffectMod.LOGGER.info("Shadow villager cured at ({}, {}, {})",
                    target.m_20185_(), target.m_20186_(), target.m_20189_());
        }
    }

    /**
     * 将暗影村民改回普通村民
     */
    private static boolean cureShadowVillager(Level level, Entity shadowVillager, CompoundTag shadowTag) {
        // The UUID only needs to be present; its value is not read here.
        if (!shadowTag.m_128441_(ORIGINAL_VILLAGER_DATA_TAG)
                || !shadowTag.m_128441_(ORIGINAL_UUID_TAG)) {
            return false;
        }

        CompoundTag originalData = shadowTag.m_128469_(ORIGINAL_VILLAGER_DATA_TAG);
        if (originalData == null) {
            return false;
        }

        // A new villager of the built-in villager type is created, and the saved NBT is loaded
        // into it.
        Villager originalVillager = (Villager) EntityType.f_20492_.m_20615_(level);
        if (originalVillager == null) {
            return false;
        }

        originalVillager.m_20258_(originalData);
        // Position and rotation are taken from the shadow villager's current location and override
        // the saved ones, so the villager reappears where the shadow villager stood.
        originalVillager.m_6034_(shadowVillager.m_20185_(), shadowVillager.m_20186_(), shadowVillager.m_20189_());
        originalVillager.m_146922_(shadowVillager.m_146908_());
        originalVillager.m_146926_(shadowVillager.m_146909_());

        // 清除暗影标记，以及变异时随数据保存下来的附身效果
        originalVillager.getPersistentData().m_128473_(POSSESSION_START_TAG);
        originalVillager.getPersistentData().m_128473_(SHADOW_END_CLEAR_FLAG);
        originalVillager.m_21195_(ModEffects.SHADOW_POSSESSION.get());

        level.m_7967_(originalVillager);
        // Until this point nothing has changed in the level, so each earlier false return leaves
        // the shadow villager exactly as it was.
        shadowVillager.m_142687_(Entity.RemovalReason.DISCARDED);

        // 设置无职业状态
        VillagerData oldData = originalVillager.m_7141_();
        // This runs after the villager has been added to the level. The loaded type and level are
        // kept and only the profession is replaced; for example, a level-3 villager keeps its type
        // and level 3.
        originalVillager.m_34375_(new VillagerData(
                oldData.m_35560_(),
                VillagerProfession.f_35585_,
                oldData.m_35576_()
        ));

        return true;
    }
}
