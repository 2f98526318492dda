// Stand-in for Minecraft 1.20.1: the lightmap; only its darkness gamma is computed (the mod's LightTextureMixin hooks it).
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public class LightTexture {
    private static final ResourceLocation DARKNESS = ResourceLocation.fromNamespaceAndPath("minecraft", "darkness");

    /** host-only: updates the lightmap for a frame; returns the darkness gamma it used */
    public float update(float partialTick) {
        return m_234319_(partialTick);
    }

    /** getDarknessGamma: a slow pulse while the player has the darkness effect, else 0 */
    private float m_234319_(float partialTick) {
        float value = 0.0F;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        MobEffect darkness = ForgeRegistries.MOB_EFFECTS.getValue(DARKNESS);
        if (player != null && darkness != null && player.m_21023_(darkness)) {
            value = Math.max(0.0F, (float) Math.cos((player.f_19797_ - partialTick) * Math.PI * 0.025) * 0.45F);
        }
        return host.Mixins.onReturn(this, "net.minecraft.client.renderer.LightTexture", "m_234319_", value, partialTick);
    }
}
