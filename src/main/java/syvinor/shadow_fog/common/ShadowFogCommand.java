package syvinor.shadow_fog.common;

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

import syvinor.shadow_fog.ShadowEffectMod;
import syvinor.shadow_fog.event.ShadowSunEventHandler;
import syvinor.shadow_fog.network.PacketHandler;
import syvinor.shadow_fog.network.ShadowSunPacket;

/**
 * Provides admin commands used to control shadow fog behaviour at runtime.
 */
public class ShadowFogCommand {
    /**
     * Registers all shadow fog commands with the given dispatcher.
     *
     * @param dispatcher server command dispatcher
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildCommand("shadow_fog"));
        // Nesting the same tree under "etbw2" makes "/shadow_fog ..." and "/etbw2 shadow_fog ..."
        // reach the same handlers, so a change to buildCommand affects both.
        dispatcher.register(Commands.m_82127_("etbw2").then(buildCommand("shadow_fog")));
    }

    /**
     * Builds the literal command tree shared by both aliases. Commands
     * operate on state tied to the player's current dimension.
     *
     * @param name command literal
     * @return configured command node
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCommand(String name) {
        // The source requirement sits on the root literal, so it gates every subcommand below it.
        return Commands.m_82127_(name)
                .requires(src -> src.m_6761_(2))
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
     * Enables or disables shadow fog for the current dimension. When
     * disabled, scheduled events and active shadow suns are cancelled.
     *
     * @param ctx     command context
     * @param enabled new value
     * @return command status
     */
    private static int setFogEnabled(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerLevel level = player.m_284548_();

        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        // Disabling clears the queue first, so a start queued earlier cannot fire once the
        // mechanism is off.
        if (!enabled) {
            // 禁用时停止暗影之日并取消队列
            data.setCommandQueued(false);
            if (data.isShadowSunActive()) {
                ShadowSunEventHandler.forceStopShadowSun(level);
                player.m_213846_(Component.m_237113_("§6暗影迷雾机制已§c禁用§6，活跃的暗影之日已终止"));
            } else {
                player.m_213846_(Component.m_237113_("§6暗影迷雾机制已§c禁用"));
            }
            // The flag is cleared only after the forced stop, so that stop still sees the
            // dimension as enabled.
            data.setFogEnabled(false);
        } else {
            // 启用时重置触发周期
            long currentDay = level.m_46468_() / 24000L;

            data.setFogEnabled(true);
            data.resetTriggerCycle(currentDay);
            // The announced day is computed here, not read back from data, so day 2 reports day 8.
            player.m_213846_(Component.m_237113_("§6暗影迷雾机制已§a启用§6，首次固定触发将在第 §e" + (currentDay + 6L) + " §6天"));
        }
        return 1;
    }

    /**
     * Toggles the shadow sun fog screen border. This operates globally and
     * immediately updates the config value.
     */
    private static int setFogScreen(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Unlike the other toggles, this writes a global config value, so it affects every
        // dimension at once.
        ShadowConfig.INSTANCE.enableShadowBorder.set(enabled);
        player.m_213846_(Component.m_237113_("§6暗影之日迷雾边框已" + (enabled ? "§a启用" : "§c禁用")));
        return 1;
    }

    /**
     * Enables or disables the shadow sun debuff on a per-dimension basis.
     *
     * @param ctx     command context
     * @param enabled new flag value
     * @return command status
     */
    private static int setShadowSunDebuff(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerLevel level = player.m_284548_();

        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        data.setDebuffEnabled(enabled);

        player.m_213846_(Component.m_237113_("§6暗影之日DEBUFF已" + (enabled ? "§a启用" : "§c禁用")));
        return 1;
    }

    /**
     * Updates the background music used during the shadow sun. Passing an
     * empty string reverts to the vanilla music.
     */
    private static int setBgm(CommandContext<CommandSourceStack> ctx, String soundId) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String trimmed = soundId.trim();

        // Input is trimmed before it is stored, so whitespace-only input is saved as empty and
        // takes the vanilla-music branch.
        ShadowConfig.INSTANCE.shadowDayBgmId.set(trimmed);

        if (trimmed.isEmpty()) {
            player.m_213846_(Component.m_237113_("§6暗影之日BGM已恢复为原版"));
        } else {
            player.m_213846_(Component.m_237113_("§6暗影之日BGM已设置为: §e" + trimmed));
        }
        return 1;
    }

    /**
     * Starts a shadow sun immediately when inside the shadow window. When
     * outside the window, the event is queued for the next window instead.
     *
     * @param ctx command context
     * @return status code
     */
    private static int startShadowSun(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerLevel level = player.m_284548_();

        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);

        // The enabled check comes before the active check, and both failures return 0.
        if (!data.isFogEnabled()) {
            player.m_213846_(Component.m_237113_("§c暗影迷雾未启用，无法开启暗影之日"));
            return 0;
        }

        if (data.isShadowSunActive()) {
            player.m_213846_(Component.m_237113_("§c暗影之日已经处于活跃状态"));
            return 0;
        }

        // Tick within the current day, so game time 47000 gives 23000.
        long timeInDay = level.m_46468_() % 24000L;
        boolean inWindow = ShadowSunEventHandler.isInShadowWindow(timeInDay);

        if (inWindow) {
            // 在时间窗口内，立即开始
            long currentDay = level.m_46468_() / 24000L;
            // All flags are set before the packet is sent, so clients are only told about an event
            // the server already records as active.
            data.setLastCheckedDay(currentDay);
            data.setDailyShouldTrigger(true);
            data.setShadowSunActive(true);
            // Clearing the noon flag lets the noon stage run for this manually started event.
            data.setNoonSpawnTriggered(false);

            PacketHandler.sendToAll(new ShadowSunPacket(true));
            player.m_213846_(Component.m_237113_("§6暗影之日已§a开启"));
            ShadowEffectMod.LOGGER.info("Shadow Sun manually started by {}", player.m_7755_().getString());
        } else {
            // 不在时间窗口内，排队到下一个窗口
            if (data.isCommandQueued()) {
                player.m_213846_(Component.m_237113_("§c暗影之日已经排队等待下一窗口生效"));
                return 0;
            }

            data.setCommandQueued(true);

            // 为下次窗口准备
            long currentDay = level.m_46468_() / 24000L;
            data.setLastCheckedDay(currentDay);

            // The window day and tick in this message are fixed text, so day 5 reports day 6 at
            // 22800 ticks.
            player.m_213846_(Component.m_237113_("§6暗影之日已§e排队§6，将在下一窗口（第 " + (currentDay + 1) + " 天 22800 ticks）生效"));
            ShadowEffectMod.LOGGER.info("Shadow Sun queued for next window by {}", player.m_7755_().getString());
        }

        return 1;
    }

    /**
     * Immediately stops the active shadow sun, if any. Also clears
     * pending commands to ensure the event does not restart.
     */
    private static int stopShadowSun(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerLevel level = player.m_284548_();

        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);

        // 取消队列和当前状态
        data.setCommandQueued(false);
        // The stop is forced even when nothing is active; the queue is cleared first so a pending
        // start cannot revive it.
        ShadowSunEventHandler.forceStopShadowSun(level);

        player.m_213846_(Component.m_237113_("§6暗影之日已§c强制终止"));
        ShadowEffectMod.LOGGER.info("Shadow Sun manually stopped by {}", player.m_7755_().getString());
        return 1;
    }

    /**
     * Reports current shadow sun state, including scheduling information for
     * guaranteed triggers and pending commands.
     */
    private static int shadowSunStatus(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerLevel level = player.m_284548_();

        ShadowSunEventHandler.DimensionShadowData data = ShadowEffectMod.getOrCreateDimensionData(level);
        long currentDay = level.m_46468_() / 24000L;

        if (data.isShadowSunActive()) {
            long timeInDay = level.m_46468_() % 24000L;
            player.m_213846_(Component.m_237113_("§6暗影之日状态: §a活跃中 §7(当前时间: " + timeInDay + " ticks)"));
        } else if (data.isCommandQueued()) {
            player.m_213846_(Component.m_237113_("§6暗影之日状态: §e排队中§7，将在下一窗口生效"));
        } else {
            boolean firstDone = data.isFirstFixedDone();
            long nextFixed = data.getNextGuaranteedDay();

            String probInfo = firstDone
                    ? " §7(每日概率: " + (int)(ShadowConfig.INSTANCE.shadowDayRate.get() * 100) + "%)"
                    : " §7(每日概率尚未开启，等待首次固定触发)";

            // Any value of zero or below is reported as not yet initialized.
            String fixedInfo = nextFixed > 0
                    ? " §7(下次固定触发: 第 " + nextFixed + " 天, 距今 " + (nextFixed - currentDay) + " 天)"
                    : " §7(固定触发尚未初始化)";

            player.m_213846_(Component.m_237113_("§6暗影之日状态: §7未激活" + probInfo + fixedInfo));
        }

        return 1;
    }
}
