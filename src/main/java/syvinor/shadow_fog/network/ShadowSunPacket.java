/*
 * Carries the shadow sun on/off state from server to client, together with a silent flag. On the
 * client it stores the state in ShadowState and, unless silent, shows the start or end notice to
 * the local player.
 */
package syvinor.shadow_fog.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

import syvinor.shadow_fog.ShadowEffectMod;
import syvinor.shadow_fog.ShadowState;

/**
 * 网络数据包，用于向客户端广播暗影太阳状态和聊天提示。
 */
public class ShadowSunPacket {
    private final boolean sunActive;
    private final boolean silent;

    /**
     * Defaults to non-silent, so the chat notice is shown.
     */
    public ShadowSunPacket(boolean sunActive) {
        this(sunActive, false);
    }

    public ShadowSunPacket(boolean sunActive, boolean silent) {
        this.sunActive = sunActive;
        this.silent = silent;
    }

    public static void encode(ShadowSunPacket pkt, FriendlyByteBuf buf) {
        // encode and decode must keep the same order, sunActive then silent, or the two flags
        // arrive swapped.
        buf.writeBoolean(pkt.sunActive);
        buf.writeBoolean(pkt.silent);
    }

    public static ShadowSunPacket decode(FriendlyByteBuf buf) {
        return new ShadowSunPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ShadowSunPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ShadowState.setShadowSunActive(pkt.sunActive);
            ShadowEffectMod.LOGGER.info("Client received shadow sun: {}", pkt.sunActive);

            // A silent packet still updates the state; only the notice is skipped.
            if (!pkt.silent) {
                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                // With no local player the notice is dropped, but the state change above has
                // already happened.
                if (player != null) {
                    // For example, sunActive true selects shadow_fog.sun.start and false selects
                    // shadow_fog.sun.end.
                    String key = pkt.sunActive ?
                            "shadow_fog.sun.start" : "shadow_fog.sun.end";
                    player.m_5661_(
                            Component.m_237115_(key), false);
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
