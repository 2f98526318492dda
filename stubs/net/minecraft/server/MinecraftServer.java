// Stand-in for Minecraft 1.20.1: the (integrated) server: the overworld and the nether, the players, the game rules and the commands.
package net.minecraft.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Path levelDat;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private Commands commands;

    /** the world is <gameDir>/world: the overworld's data in world/data, the nether's in world/DIM-1/data, the time in world/level.dat */
    public MinecraftServer(Path gameDir) {
        Path world = gameDir.resolve("world");
        this.levelDat = world.resolve("level.dat");
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, BuiltinDimensionTypes.f_223538_, world.resolve("data")));
        // Only the overworld and the nether exist; vanilla also creates the end.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, BuiltinDimensionTypes.NETHER, world.resolve("DIM-1").resolve("data")));
        readLevelData();
    }

    /** builds the commands (Forge's RegisterCommandsEvent) and loads the levels (LevelEvent.Load for each) */
    public void start() {
        commands = new Commands(this);
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
    }

    /** a player (operator, permission level 4) joins in the overworld at (0.5, 64, 0.5); posts PlayerLoggedInEvent */
    public ServerPlayer placeNewPlayer(String name) {
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(level, name);
        // Every joining player gets operator level 4 and a fixed position, unlike vanilla, which
        // reads the ops list and the world spawn.
        player.setPermissionLevel(4);
        player.m_6034_(0.5, 64, 0.5);
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** one server tick: each level ticks, then each player (PlayerTickEvent START, tick, END) */
    public void tickServer() {
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerPlayer player : new ArrayList<>(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    /** saves the levels' dirty saved data and the time */
    public void stop() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
        writeLevelData();
    }

    private void readLevelData() {
        if (!Files.exists(levelDat)) return;
        try {
            CompoundTag tag = CompoundTag.parse(Files.readString(levelDat, StandardCharsets.UTF_8).trim());
            overworld().setGameTime(tag.m_128454_("Time"));
            overworld().setDayTime(tag.m_128454_("DayTime"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read {}", levelDat, e);
        }
    }

    private void writeLevelData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", overworld().m_46467_());
        tag.m_128356_("DayTime", overworld().m_46468_());
        try {
            Files.createDirectories(levelDat.getParent());
            // Writes level.dat as one line of SNBT text holding only Time and DayTime, unlike
            // vanilla, which writes gzipped binary NBT with the whole level data under a Data tag.
            Files.writeString(levelDat, tag + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Could not save {}", levelDat, e);
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel overworld() { return levels.get(Level.f_46428_); }

    public List<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public GameRules getGameRules() { return gameRules; }

    public Commands getCommands() { return commands; }
}
