/*
 * Builds and runs the command tree for the shadow fog feature, reachable both as shadow_fog and as
 * etbw2 shadow_fog. Each executor takes the sender and their ServerLevel, fetches or creates that
 * dimension's DimensionShadowData, and changes flags on it or on the global ShadowConfig. It then
 * replies with a translatable message. Per-dimension flag changes are pushed to that level's
 * players through syncToDimension, while a direct start sends a ShadowSunPacket through
 * PacketHandler.sendToAll. Executors return 1 on success and 0 when a start request is refused.
 */
package syvinor.etbw2_addon.shadow_fog.common;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;
import syvinor.etbw2_addon.shadow_fog.event.ShadowSunEventHandler;
import syvinor.etbw2_addon.shadow_fog.network.PacketHandler;
import syvinor.etbw2_addon.shadow_fog.network.ShadowSunPacket;
import syvinor.etbw2_addon.shadow_fog.network.ShadowSyncPacket;

/**
 * 暗光云的指令处理。
 */
public class ShadowFogCommand {

    /**
     * 布尔开关文本：启用 / 停用。
     * {@code shadow_fog.fog_screen} / {@code shadow_fog.debuff} 的值位复用这里。
     */
    private static Component statusWord(boolean on) {
        // Both the fog_screen and debuff replies pass this component as their argument, so their
        // on/off wording comes from these two keys.
        return Component.m_237115_(on ? "shadow_fog.enable.enabled" : "shadow_fog.enable.disabled");
    }

    /**
     * The same tree is registered twice, once as a top-level literal and once nested under an
     * etbw2 literal. buildCommand is called for each, so the two registrations get separate
     * builder nodes.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildCommand("shadow_fog"));
        dispatcher.register(Commands.m_82127_("etbw2").then(buildCommand("shadow_fog")));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand(String rootName) {
        // The requires predicate sits on the root literal, so it guards every subcommand in both
        // registrations. The enable, fog_screen and shadow_sun_debuff branches each take one bool
        // named value. setbgm takes a greedy string, so the whole rest of the input, spaces
        // included, becomes sound_id.
        return Commands.m_82127_(rootName)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("enable")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setFogEnabled(ctx, BoolArgumentType.getBool(ctx, "value")))))
                .then(Commands.m_82127_("fog_screen")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setFogScreen(ctx, BoolArgumentType.getBool(ctx, "value")))))
                .then(Commands.m_82127_("shadow_sun_debuff")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> setShadowSunDebuff(ctx, BoolArgumentType.getBool(ctx, "value")))))
                .then(Commands.m_82127_("setbgm")
                        .then(Commands.m_82129_("sound_id", StringArgumentType.greedyString())
                                .executes(ctx -> setBgm(ctx, StringArgumentType.getString(ctx, "sound_id")))))
                .then(Commands.m_82127_("shadow_sun")
                        .then(Commands.m_82127_("start")
                                .executes(ShadowFogCommand::startShadowSun))
                        .then(Commands.m_82127_("stop")
                                .executes(ShadowFogCommand::stopShadowSun))
                        .then(Commands.m_82127_("status")
                                .executes(ShadowFogCommand::shadowSunStatus)));
    }

    /**
     * 暗光云总开关（按维度）。
     * <p>关闭时若暗光云正在进行，将被立即终止；开启时重置触发周期。
     */
    private static int setFogEnabled(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        ServerLevel level = sender.m_284548_();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);

        if (!enabled) {
            // 关闭：先清掉待触发状态，若正在进行则立即终止
            data.setCommandQueued(false);
            // The queue is cleared before this check, so a start queued outside the window is
            // dropped even when no sun is running.
            if (data.isShadowSunActive()) {
                ShadowSunEventHandler.forceStopShadowSun(level);
                sender.m_213846_(Component.m_237115_("shadow_fog.cmd.enable_disabled_sun_stopped"));
            } else {
                sender.m_213846_(Component.m_237115_("shadow_fog.cmd.enable_disabled"));
            }
            // The fog flag is cleared in both cases, after any forced stop and after the reply.
            data.setFogEnabled(false);
        } else {
            // 开启：以当前天数重置触发周期
            long currentDay = ShadowSunEventHandler.shadowDay(level.m_46468_());
            data.setFogEnabled(true);
            // The trigger cycle restarts from the day computed by shadowDay at the moment of
            // re-enabling.
            data.resetTriggerCycle(currentDay);
            sender.m_213846_(Component.m_237115_("shadow_fog.cmd.enable_enabled"));
        }
        // Runs for both branches, so this level's clients get the new fog flag together with the
        // current debuff flag.
        syncToDimension(level, data);
        return 1;
    }

    /** 屏幕边框开关（全局） */
    private static int setFogScreen(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        // Only the global config is written here, and unlike the per-dimension switches, no packet
        // is sent.
        ShadowConfig.INSTANCE.enableShadowBorder.set(enabled);
        sender.m_213846_(Component.m_237110_("shadow_fog.fog_screen", statusWord(enabled)));
        return 1;
    }

    /** 暗光云 Debuff 开关（按维度） */
    private static int setShadowSunDebuff(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        ServerLevel level = sender.m_284548_();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        // Only this dimension's data changes, so other dimensions keep their own debuff setting.
        data.setDebuffEnabled(enabled);
        sender.m_213846_(Component.m_237110_("shadow_fog.debuff", statusWord(enabled)));
        syncToDimension(level, data);
        return 1;
    }

    /** 将维度的迷雾 / Debuff 状态同步给该维度的所有玩家 */
    private static void syncToDimension(ServerLevel level, ShadowSunEventHandler.DimensionShadowData data) {
        // One ShadowSyncPacket per player in this level, built from the data's current two flags;
        // players in other levels get nothing.
        for (ServerPlayer player : level.m_6907_()) {
            PacketHandler.sendToClient(new ShadowSyncPacket(data.isFogEnabled(), data.isDebuffEnabled()), player);
        }
    }

    /**
     * 设置 BGM（全局，存配置）。
     * 参数去除空白后为空时清除自定义设置。
     */
    private static int setBgm(CommandContext<CommandSourceStack> ctx, String soundId) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        // The trimmed value is stored even when it is empty, which is the clearing case. For
        // example, input of only spaces stores an empty id and replies with bgm_reset.
        String trimmed = soundId.trim();

        ShadowConfig.INSTANCE.shadowDayBgmId.set(trimmed);

        if (trimmed.isEmpty()) {
            sender.m_213846_(Component.m_237115_("shadow_fog.bgm_reset"));
        } else {
            sender.m_213846_(Component.m_237110_("shadow_fog.bgm_set", trimmed));
        }
        return 1;
    }

    /** 手动启动暗光云 */
    private static int startShadowSun(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        ServerLevel level = sender.m_284548_();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);

        // 总开关未开启时禁止手动触发
        if (!data.isFogEnabled()) {
            sender.m_213846_(Component.m_237115_("shadow_fog.cmd.error_fog_not_enabled"));
            return 0;
        }

        // Each refusal returns 0 before any state is changed.
        if (data.isShadowSunActive()) {
            sender.m_213846_(Component.m_237115_("shadow_fog.cmd.error_sun_active"));
            return 0;
        }

        // Day time modulo 24000 gives the tick within the current day, e.g. 30000 becomes 6000,
        // and isInShadowWindow decides from that tick alone.
        long timeInDay = level.m_46468_() % 24000L;
        boolean inWindow = ShadowSunEventHandler.isInShadowWindow(timeInDay);

        if (inWindow) {
            // 当前时间窗口内，直接激活
            long currentDay = ShadowSunEventHandler.shadowDay(level.m_46468_());
            // This records today as checked with its daily trigger set, marks the sun active, and
            // clears noonSpawnTriggered so this activation starts with the noon spawn not yet
            // done.
            data.setLastCheckedDay(currentDay);
            data.setDailyShouldTrigger(true);
            data.setShadowSunActive(true);
            data.setNoonSpawnTriggered(false);
            // The start is announced with sendToAll and a ShadowSunPacket, not with the per-level
            // ShadowSyncPacket loop.
            PacketHandler.sendToAll(new ShadowSunPacket(true));
            sender.m_213846_(Component.m_237115_("shadow_fog.cmd.sun_started"));
            ShadowEffectMod.LOGGER.info("Shadow Sun manually started by {}", sender.m_7755_().getString());
        } else {
            // 不在时间窗口内，进入队列状态
            if (data.isCommandQueued()) {
                sender.m_213846_(Component.m_237115_("shadow_fog.cmd.error_sun_queued"));
                return 0;
            }
            data.setCommandQueued(true);
            long currentDay = ShadowSunEventHandler.shadowDay(level.m_46468_());
            // lastCheckedDay is set to today and the reply names the next day, e.g. on day 7 it
            // shows 8.
            data.setLastCheckedDay(currentDay);
            sender.m_213846_(Component.m_237110_("shadow_fog.cmd.sun_queued", (currentDay + 1)));
            ShadowEffectMod.LOGGER.info("Shadow Sun queued for next window by {}", sender.m_7755_().getString());
        }
        return 1;
    }

    /** 手动停止暗光云 */
    private static int stopShadowSun(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        ServerLevel level = sender.m_284548_();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);

        // The queue is cleared and forceStopShadowSun runs unconditionally, so this returns 1 even
        // when nothing was active or queued.
        data.setCommandQueued(false);
        ShadowSunEventHandler.forceStopShadowSun(level);
        sender.m_213846_(Component.m_237115_("shadow_fog.cmd.sun_stopped"));
        ShadowEffectMod.LOGGER.info("Shadow Sun manually stopped by {}", sender.m_7755_().getString());
        return 1;
    }

    /** 查询当前暗光云状态 */
    private static int shadowSunStatus(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().m_81375_();
        ServerLevel level = sender.m_284548_();
        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        long currentDay = ShadowSunEventHandler.shadowDay(level.m_46468_());

        // An active sun is reported first, then a queued start, and only otherwise the inactive
        // summary with probability and fixed-day parts.
        if (data.isShadowSunActive()) {
            long timeInDay = level.m_46468_() % 24000L;
            // For an active sun, the reply shows the tick within the current day, computed the
            // same way as in startShadowSun.
            sender.m_213846_(Component.m_237110_("shadow_fog.cmd.status_active", timeInDay));
        } else if (data.isCommandQueued()) {
            sender.m_213846_(Component.m_237115_("shadow_fog.cmd.status_queued"));
        } else {
            boolean firstDone = data.isFirstFixedDone();
            long nextFixed = data.getNextGuaranteedDay();
            // Until isFirstFixedDone is true, the probability part shows a pending message. After
            // that, the rate is shown as a whole percent truncated by the int cast, e.g. 0.255
            // gives 25%.
            Component probInfo = firstDone
                    ? Component.m_237110_("shadow_fog.cmd.status_prob", (int) (ShadowConfig.INSTANCE.shadowDayRate.get() * 100.0) + "%")
                    : Component.m_237115_("shadow_fog.cmd.status_prob_pending");
            // A nextGuaranteedDay of zero or less counts as not yet set. Otherwise the reply shows
            // that day and the days left, e.g. day 12 seen on day 9 shows 3.
            Component fixedInfo = nextFixed > 0
                    ? Component.m_237110_("shadow_fog.cmd.status_fixed", nextFixed, (nextFixed - currentDay))
                    : Component.m_237115_("shadow_fog.cmd.status_fixed_uninit");
            // The inactive message is combined with the probability and fixed-day components into
            // one reply.
            sender.m_213846_(Component.m_237115_("shadow_fog.cmd.status_inactive").m_7220_(probInfo).m_7220_(fixedInfo));
        }
        return 1;
    }
}
