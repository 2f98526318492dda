// Stand-in for Minecraft 1.20.1: the game window; its framebuffer size (854 x 480, the default window) and the automatic GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    /** host-only */
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        // as calculateScale with the "auto" option: the largest scale that leaves at least 320 x 240 GUI pixels
        int scale = 1;
        while (scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        // Ignores the forced-Unicode rounding to an even scale.
        this.guiScale = scale;
    }

    /** getWidth (framebuffer width, px) */
    public int m_85441_() { return width; }

    /** getHeight (framebuffer height, px) */
    public int m_85442_() { return height; }

    /** getGuiScale: framebuffer pixels per GUI pixel */
    public double m_85449_() { return guiScale; }
}
