/*
 * Carries the fog and debuff switches from server to client and writes both into ShadowState on
 * the client.
 */
package syvinor.shadow_fog.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import syvinor.shadow_fog.ShadowState;

public class ShadowSyncPacket {
    private final boolean fogEnabled;
    private final boolean debuffEnabled;

    public ShadowSyncPacket(boolean fogEnabled, boolean debuffEnabled) {
        this.fogEnabled = fogEnabled;
        this.debuffEnabled = debuffEnabled;
    }

    public static void encode(ShadowSyncPacket pkt, FriendlyByteBuf buf) {
        // The write order here, fog then debuff, must match the read order in decode.
        buf.writeBoolean(pkt.fogEnabled);
        buf.writeBoolean(pkt.debuffEnabled);
    }

    public static ShadowSyncPacket decode(FriendlyByteBuf buf) {
        return new ShadowSyncPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ShadowSyncPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Both setters run in the same queued task, so the two flags are applied together.
        ctx.enqueueWork(() -> {
            ShadowState.setFogEnabled(pkt.fogEnabled);
            ShadowState.setDebuffEnabled(pkt.debuffEnabled);
        });
        ctx.setPacketHandled(true);
    }
}
