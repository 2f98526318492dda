/*
 * Creates the shadow_fog:main Forge channel, registers two server-to-client packets on it, and
 * offers helpers that send a message to all players or to one player. init must run before either
 * helper, because INSTANCE stays null until it does.
 */
package syvinor.etbw2_addon.shadow_fog.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络包注册与发送
 */
public class PacketHandler {
    /**
     * Client and server each accept the other side only if its version string equals this value,
     * so a peer reporting a different version is rejected.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel INSTANCE;
    /**
     * Discriminators are handed out in registration order, so ShadowSyncPacket gets 0 and
     * ShadowSunPacket gets 1. Reordering the registrations changes these ids, and both sides must
     * register in the same order.
     */
    private static int id = 0;

    public static void init() {
        INSTANCE = NetworkRegistry.newSimpleChannel(
                ResourceLocation.fromNamespaceAndPath("shadow_fog", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        INSTANCE.messageBuilder(ShadowSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ShadowSyncPacket::decode)
                .encoder(ShadowSyncPacket::encode)
                .consumerMainThread(ShadowSyncPacket::handle)
                .add();

        INSTANCE.messageBuilder(ShadowSunPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ShadowSunPacket::decode)
                .encoder(ShadowSunPacket::encode)
                .consumerMainThread(ShadowSunPacket::handle)
                .add();
    }

    public static <MSG> void sendToAll(MSG msg) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * The supplier always returns the given player, so only that player receives the message.
     */
    public static <MSG> void sendToClient(MSG msg, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
