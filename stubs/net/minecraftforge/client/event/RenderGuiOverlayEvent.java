// Stand-in for Forge 47: GUI overlay rendering events (FORGE bus); Post comes after each HUD overlay is drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiOverlayEvent extends Event {
    public static class Post extends RenderGuiOverlayEvent {
    }
}
