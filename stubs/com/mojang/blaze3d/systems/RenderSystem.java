// Stand-in for Minecraft 1.20.1: the render state calls the mod makes; nothing is drawn, only the shader fog
// colour is kept (and textures are looked up, see TextureManager).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void depthFunc(int func) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
        shader.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        TextureManager.load(texture);
    }

    public static void setShaderFogColor(float red, float green, float blue, float alpha) {
        shaderFogColor[0] = red;
        shaderFogColor[1] = green;
        shaderFogColor[2] = blue;
        shaderFogColor[3] = alpha;
    }

    public static float[] getShaderFogColor() {
        return shaderFogColor.clone();
    }
}
