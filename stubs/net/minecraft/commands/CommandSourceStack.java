// Stand-in for Minecraft 1.20.1: who runs a command (here always a player) with its permission level; feedback goes to the player's chat.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));

    private final ServerPlayer player;

    /** host: a command typed by this player */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** hasPermission: the player's permission level (operators 4) is at least this */
    public boolean m_6761_(int level) {
        return player != null && player.getPermissionLevel() >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw ERROR_NOT_PLAYER.create();
        return player;
    }

    /** the level the command runs in: the player's */
    public ServerLevel getLevel() {
        return player.m_284548_();
    }

    /** a feedback line in the player's chat */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        player.m_213846_(message.get());
    }

    /** an error line in the player's chat (red in the game) */
    public void sendFailure(Component message) {
        player.m_213846_(message);
    }
}
