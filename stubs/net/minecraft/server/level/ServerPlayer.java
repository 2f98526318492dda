// Stand-in for Minecraft 1.20.1: the server's view of a player; system messages go to the player's chat.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** sendSystemMessage: (mixins at HEAD may cancel it) shown in the player's chat */
    public void m_213846_(Component component) {
        CallbackInfo ci = host.Mixins.head(this, "net.minecraft.server.level.ServerPlayer", "m_213846_", component);
        if (ci.isCancelled()) return;
        // Plain text only; Minecraft sends the whole component.
        host.Chat.add(component.getString());
    }
}
