// Stand-in for Minecraft 1.20.1: the client's player; it mirrors the server's player (position, game mode,
// equipment, effects), as the real client has them synced, and lives in the client level.
package net.minecraft.client.player;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private final Player source;

    /** host-only: the client's player for the server's player */
    public LocalPlayer(ClientLevel level, Player source) {
        super(level, source.m_7755_().getString());
        this.source = source;
        f_19797_ = source.f_19797_;
    }

    /** host-only: takes the synced state that is kept in fields (the tick count) */
    public void sync() {
        f_19797_ = source.f_19797_;
    }

    @Override
    public double m_20185_() { return source.m_20185_(); }

    @Override
    public double m_20186_() { return source.m_20186_(); }

    @Override
    public double m_20189_() { return source.m_20189_(); }

    @Override
    public float m_146908_() { return source.m_146908_(); }

    @Override
    public float m_146909_() { return source.m_146909_(); }

    @Override
    public UUID m_20148_() { return source.m_20148_(); }

    @Override
    public int m_19879_() { return source.m_19879_(); }

    @Override
    public GameType getGameMode() { return source.getGameMode(); }

    @Override
    public boolean m_7500_() { return source.m_7500_(); }

    @Override
    public boolean m_5833_() { return source.m_5833_(); }

    @Override
    public int getPermissionLevel() { return source.getPermissionLevel(); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return source.m_6844_(slot); }

    @Override
    public boolean m_21023_(MobEffect effect) { return source.m_21023_(effect); }

    @Override
    public Collection<MobEffectInstance> getActiveEffects() { return source.getActiveEffects(); }
}
