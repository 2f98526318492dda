// Stand-in for Forge 47: client connection events (FORGE bus).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** the client leaves the world (logout / disconnect) */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
