/*
 * Carries the shadow sun's active flag and a silent flag from server to client. On the client,
 * handle stores the active flag in ShadowState and logs it. Unless the packet is silent, it also
 * shows the start or end translation key as a chat message.
 */
package syvinor.etbw2_addon.shadow_fog.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

import syvinor.etbw2_addon.shadow_fog.ShadowEffectMod;
import syvinor.etbw2_addon.shadow_fog.ShadowState;

/**
 * 暗阳状态同步包 —— 服务器到客户端
 *
 * 将暗阳开始/结束事件同步到客户端，非静默时在客户端显示聊天提示。
 */
public class ShadowSunPacket {
    private final boolean active;
    /** true = 静默，不显示聊天消息 */
    private final boolean silent;

    /**
     * The one-argument form is never silent, so the client shows the chat message.
     */
    public ShadowSunPacket(boolean active) {
        this(active, false);
    }

    public ShadowSunPacket(boolean active, boolean silent) {
        this.active = active;
        this.silent = silent;
    }

    /**
     * Writes active, then silent. decode reads them back in the same order, relying on Java
     * evaluating constructor arguments left to right.
     */
    public static void encode(ShadowSunPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.active);
        buf.writeBoolean(pkt.silent);
    }

    public static ShadowSunPacket decode(FriendlyByteBuf buf) {
        return new ShadowSunPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ShadowSunPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ShadowState.setShadowSunActive(pkt.active);
            ShadowEffectMod.LOGGER.info("Client received shadow sun: {}", pkt.active);
            if (!pkt.silent) {
                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                // With no local player, the state is still updated but no message appears.
                if (player != null) {
                    // For example, active=true with silent=false shows "shadow_fog.sun.start".
                    String key = pkt.active ? "shadow_fog.sun.start" : "shadow_fog.sun.end";
                    player.m_5661_(Component.m_237115_(key), false);
                }
            }
        });
        // Marks the packet handled immediately, even though the queued work runs later.
        ctx.setPacketHandled(true);
    }
}
