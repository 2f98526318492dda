// Stand-in for Forge 47: GUI rendering events (FORGE bus); Post comes once a frame, after the whole GUI is drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    public static class Post extends RenderGuiEvent {
    }
}
