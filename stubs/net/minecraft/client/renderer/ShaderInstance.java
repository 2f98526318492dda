// Stand-in for Minecraft 1.20.1: a core shader program (nothing is drawn, so it holds nothing).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
