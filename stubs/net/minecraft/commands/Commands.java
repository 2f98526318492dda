// Stand-in for Minecraft 1.20.1 + Forge 47: the server's commands: a few vanilla ones, then the mods' (RegisterCommandsEvent).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final SimpleCommandExceptionType ERROR_SUMMON_FAILED =
            new SimpleCommandExceptionType(Component.m_237115_("commands.summon.failed"));
    private static final SimpleCommandExceptionType ERROR_DUPLICATE_UUID =
            new SimpleCommandExceptionType(Component.m_237115_("commands.summon.failed.uuid"));

    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** host: the vanilla commands, then Forge's RegisterCommandsEvent for the mods' */
    public Commands(MinecraftServer server) {
        this.server = server;
        registerTime();
        registerSummon();
        registerGive();
        registerItem();
        registerGameMode();
        registerSay();
        registerGameRule();
        registerTeleport();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * host: runs a typed line (without the leading '/') as the player; a syntax error shows its message and,
     * as vanilla does, the line up to the error with "<--[HERE]". @return the command's result, 0 on an error
     */
    public int performCommand(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(player);
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString()));
            String input = e.getInput();
            if (input != null && e.getCursor() >= 0) {
                int cursor = Math.min(input.length(), e.getCursor());
                MutableComponent context = Component.m_237113_(cursor > 10 ? "..." : "");
                context.m_7220_(Component.m_237113_(input.substring(Math.max(0, cursor - 10), cursor)));
                if (cursor < input.length()) context.m_7220_(Component.m_237113_(input.substring(cursor)));
                context.m_7220_(Component.m_237115_("command.context.here"));
                source.sendFailure(context);
            }
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.sendFailure(Component.m_237115_("command.failed"));
            return 0;
        }
    }

    // time set <ticks>: the day time of every level
    private void registerTime() {
        // Only a whole number of ticks is accepted here, while vanilla time set also takes day,
        // noon, night and midnight, and amounts with units such as 1d.
        dispatcher.register(m_82127_("time").requires(s -> s.m_6761_(2))
                .then(m_82127_("set")
                        .then(m_82129_("time", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    int time = IntegerArgumentType.getInteger(ctx, "time");
                                    for (ServerLevel level : server.getAllLevels()) {
                                        level.setDayTime(time);
                                    }
                                    ctx.getSource().sendSuccess(() -> Component.m_237110_("commands.time.set", time), true);
                                    return (int) (ctx.getSource().getLevel().m_46468_() % 24000L);
                                }))));
    }

    // summon <entity>: at the player's position, set up as a command spawn
    private void registerSummon() {
        // Vanilla summon also takes an optional position and NBT, and rejects positions outside
        // the world's spawnable bounds; here the entity always appears at the player.
        dispatcher.register(m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(m_82129_("entity", ResourceLocationArgument.id())
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ResourceLocation id = ResourceLocationArgument.getId(ctx, "entity");
                            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
                            if (type == null) throw notFound(id, "minecraft:entity_type");
                            ServerPlayer player = source.m_81375_();
                            ServerLevel level = source.getLevel();
                            Entity entity = type.m_20615_(level);
                            if (entity == null) throw ERROR_SUMMON_FAILED.create();
                            double x = player.m_20185_();
                            double y = player.m_20186_();
                            double z = player.m_20189_();
                            entity.m_6034_(x, y, z);
                            if (entity instanceof Mob mob) {
                                mob.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, y, z)), MobSpawnType.COMMAND, null, null);
                            }
                            if (!level.m_7967_(entity)) throw ERROR_DUPLICATE_UUID.create();
                            source.sendSuccess(() -> Component.m_237110_("commands.summon.success", entity.m_7755_()), true);
                            return 1;
                        })));
    }

    // give <item> [count]: the stack goes into the main hand slot
    private void registerGive() {
        // Vanilla give needs a target before the item and adds the stack to the inventory; here
        // there is no target, and the stack replaces whatever is in the main hand.
        dispatcher.register(m_82127_("give").requires(s -> s.m_6761_(2))
                .then(m_82129_("item", ResourceLocationArgument.id())
                        .executes(ctx -> give(ctx.getSource(), ResourceLocationArgument.getId(ctx, "item"), 1))
                        .then(m_82129_("count", IntegerArgumentType.integer(1))
                                .executes(ctx -> give(ctx.getSource(), ResourceLocationArgument.getId(ctx, "item"),
                                        IntegerArgumentType.getInteger(ctx, "count"))))));
    }

    private int give(CommandSourceStack source, ResourceLocation id, int count) throws CommandSyntaxException {
        Item item = item(id);
        ServerPlayer player = source.m_81375_();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item, count));
        source.sendSuccess(() -> Component.m_237110_("commands.give.success.single", count, displayName(item), player.m_7755_()), true);
        return 1;
    }

    // item replace entity @s armor.head|armor.chest|armor.legs|armor.feet with <item>
    private void registerItem() {
        LiteralArgumentBuilder<CommandSourceStack> self = m_82127_("@s");
        String[] names = { "armor.head", "armor.chest", "armor.legs", "armor.feet" };
        EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        for (int i = 0; i < names.length; i++) {
            EquipmentSlot slot = slots[i];
            self.then(m_82127_(names[i])
                    .then(m_82127_("with")
                            .then(m_82129_("item", ResourceLocationArgument.id())
                                    .executes(ctx -> {
                                        CommandSourceStack source = ctx.getSource();
                                        Item item = item(ResourceLocationArgument.getId(ctx, "item"));
                                        ServerPlayer player = source.m_81375_();
                                        player.setItemSlot(slot, new ItemStack(item, 1));
                                        source.sendSuccess(() -> Component.m_237110_("commands.item.entity.set.success.single",
                                                player.m_7755_(), displayName(item)), true);
                                        return 1;
                                    }))));
        }
        // Only @s and the four armour slots exist here, with no count, while vanilla item replace
        // takes any entity selector, many more slots and an optional count.
        dispatcher.register(m_82127_("item").requires(s -> s.m_6761_(2))
                .then(m_82127_("replace").then(m_82127_("entity").then(self))));
    }

    // gamemode survival|creative|spectator: nothing happens when already in that mode
    private void registerGameMode() {
        // Adventure and a target argument are absent here, while vanilla offers all four modes and
        // an optional target.
        LiteralArgumentBuilder<CommandSourceStack> root = m_82127_("gamemode").requires(s -> s.m_6761_(2));
        for (GameType mode : new GameType[] { GameType.SURVIVAL, GameType.CREATIVE, GameType.SPECTATOR }) {
            String name = mode.name().toLowerCase(java.util.Locale.ROOT);
            root.then(m_82127_(name).executes(ctx -> {
                ServerPlayer player = ctx.getSource().m_81375_();
                if (player.getGameMode() == mode) return 0;
                player.setGameMode(mode);
                ctx.getSource().sendSuccess(() -> Component.m_237110_("commands.gamemode.success.self",
                        Component.m_237115_("gameMode." + name)), true);
                return 1;
            }));
        }
        dispatcher.register(root);
    }

    // gamerule <rule>: shows a boolean rule's value (query only)
    private void registerGameRule() {
        // Here the command only queries boolean rules, and the rule is a free word with a literal
        // English error; vanilla lists each rule as its own literal and can also set boolean and
        // integer rules.
        dispatcher.register(m_82127_("gamerule").requires(s -> s.m_6761_(2))
                .then(m_82129_("rule", StringArgumentType.word()).executes(ctx -> {
                    String rule = StringArgumentType.getString(ctx, "rule");
                    GameRules.Key<GameRules.BooleanValue> key = GameRules.byName(rule);
                    if (key == null) throw new SimpleCommandExceptionType(Component.m_237113_("Unknown game rule: " + rule)).create();
                    boolean value = ctx.getSource().getLevel().m_46469_().m_46207_(key);
                    ctx.getSource().sendSuccess(() -> Component.m_237113_("Gamerule " + rule + " is currently set to: " + value), false);
                    return 1;
                })));
    }

    // say <text>: "[<player>] text" in chat (a chat message, not a system message)
    private void registerSay() {
        // Here the command needs a player source and writes to the host's chat log, while vanilla
        // say also runs from non-player sources and broadcasts to every player.
        dispatcher.register(m_82127_("say").requires(s -> s.m_6761_(2))
                .then(m_82129_("message", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String text = StringArgumentType.getString(ctx, "message");
                            host.Chat.add(Component.m_237110_("chat.type.announcement", player.m_7755_(), text).getString());
                            return 1;
                        })));
    }

    // tp @s <x> <y> <z> (whole blocks, x/z centred), execute in <dimension> run tp @s <x> <y> <z>
    private void registerTeleport() {
        // Only integer coordinates for @s work here, and execute supports only in <dimension> run
        // tp; vanilla tp also takes entity targets, decimals and ~ relative coordinates.
        dispatcher.register(m_82127_("tp").requires(s -> s.m_6761_(2)).then(teleport(false)));
        dispatcher.register(m_82127_("execute").requires(s -> s.m_6761_(2)).then(m_82127_("in")
                .then(m_82129_("dimension", ResourceLocationArgument.id())
                        .then(m_82127_("run").then(m_82127_("tp").then(teleport(true)))))));
    }

    private LiteralArgumentBuilder<CommandSourceStack> teleport(boolean in) {
        return m_82127_("@s").then(m_82129_("x", IntegerArgumentType.integer()).then(m_82129_("y", IntegerArgumentType.integer())
                .then(m_82129_("z", IntegerArgumentType.integer()).executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel from = player.m_284548_();
                    ResourceLocation dim = in ? ResourceLocationArgument.getId(ctx, "dimension") : null;
                    ServerLevel to = in ? server.getLevel(net.minecraft.resources.ResourceKey.create(
                            ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"), dim)) : from;
                    if (to == null) throw notFound(dim, "minecraft:dimension");
                    int x = IntegerArgumentType.getInteger(ctx, "x"), y = IntegerArgumentType.getInteger(ctx, "y"), z = IntegerArgumentType.getInteger(ctx, "z");
                    player.m_6034_(x + 0.5, y, z + 0.5);
                    if (to != from) {
                        from.removePlayer(player);
                        to.m_7967_(player);
                    }
                    ctx.getSource().sendSuccess(() -> Component.m_237110_("commands.teleport.success.location.single",
                            player.m_7755_(), x + 0.5, y, z + 0.5), true);
                    return 1;
                }))));
    }

    private static Item item(ResourceLocation id) throws CommandSyntaxException {
        if (!ForgeRegistries.ITEMS.containsKey(id)) {
            throw new SimpleCommandExceptionType(Component.m_237110_("argument.item.id.invalid", id)).create();
        }
        return ForgeRegistries.ITEMS.getValue(id);
    }

    /** an item stack's name as chat shows it: "[Golden Apple]" */
    private static Component displayName(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return Component.m_237113_("[")
                .m_7220_(Component.m_237115_("item." + id.getNamespace() + "." + id.getPath()))
                .m_7220_(Component.m_237113_("]"));
    }

    private static CommandSyntaxException notFound(ResourceLocation id, String registry) {
        return new SimpleCommandExceptionType(Component.m_237110_("argument.resource.not_found", id, registry)).create();
    }
}
