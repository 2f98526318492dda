// Stand-in for Minecraft 1.20.1: the game renderer: the main camera, the light texture and the core shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    /**
     * Never null here; vanilla fills these on resource reload.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private static final ShaderInstance POSITION_TEX = new ShaderInstance();
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance();

    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    /** getPositionTexShader */
    public static ShaderInstance m_172817_() { return POSITION_TEX; }

    /** getPositionTexColorShader */
    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }

    /** host-only (vanilla: lightTexture) */
    public LightTexture lightTexture() { return lightTexture; }
}
