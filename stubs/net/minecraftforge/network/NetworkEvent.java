// Stand-in for Forge 47: the context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

public class NetworkEvent {
    public static class Context {
        /** runs the work on the receiving side's main thread (the client's, for PLAY_TO_CLIENT) */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Minecraft.m_91087_().execute(() -> {
                runnable.run();
                done.complete(null);
            });
            return done;
        }

        /** nothing reads it in the stand-in */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
