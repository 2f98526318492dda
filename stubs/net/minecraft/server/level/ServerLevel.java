// Stand-in for Minecraft 1.20.1 + Forge 47: a server level, holding its entities and players and its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceKey<DimensionType> dimensionType, Path dataDir) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    /** players */
    public List<ServerPlayer> m_6907_() { return Collections.unmodifiableList(players); }

    /** host: the player leaves this level (for another dimension) */
    public void removePlayer(ServerPlayer player) {
        entities.remove(player);
        players.remove(player);
    }

    /** getAllEntities: a snapshot of the entities in the level, players included */
    public Iterable<Entity> m_8583_() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    /** getGameRules: the server's */
    public GameRules m_46469_() { return server.getGameRules(); }

    // the time is the overworld's: other levels read it and do not set it
    @Override
    public long m_46468_() { return isTimeOwner() ? super.m_46468_() : server.overworld().m_46468_(); }

    @Override
    public long m_46467_() { return isTimeOwner() ? super.m_46467_() : server.overworld().m_46467_(); }

    @Override
    public void setDayTime(long time) {
        if (isTimeOwner()) super.setDayTime(time);
    }

    @Override
    public void setGameTime(long time) {
        if (isTimeOwner()) super.setGameTime(time);
    }

    private boolean isTimeOwner() { return m_46472_() == Level.f_46428_; }

    /**
     * addFreshEntity: puts the entity in this level; refuses a mob marked spawn-cancelled and an entity
     * whose EntityJoinLevelEvent is canceled; the entity gets a fresh id. @return whether it was added
     */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        if (entity instanceof Mob mob && mob.isSpawnCancelled()) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.assignNewId();
        entities.add(entity);
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }

    /**
     * one level tick: LevelTickEvent START, the time goes on a tick, every entity but the players
     * ticks (removed ones are dropped), LevelTickEvent END
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        setGameTime(m_46467_() + 1);
        setDayTime(m_46468_() + 1);
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity instanceof Player || entity.isRemoved()) continue;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
