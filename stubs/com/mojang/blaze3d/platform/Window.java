// Stand-in for Minecraft 1.20.1: the game window; only its framebuffer size (854 x 480, the default window).
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    /** host-only */
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth (framebuffer width, px) */
    public int m_85441_() { return width; }

    /** getHeight (framebuffer height, px) */
    public int m_85442_() { return height; }
}
