// Stand-in for Minecraft 1.20.1 (with Forge 47's renderSky hook): a dimension's sky and fog effects, by effects id.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    private final float cloudLevel;

    /** only the cloud height is kept: nothing else of a sky is drawn here */
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
    }

    /** host-only: registered through Forge's RegisterDimensionSpecialEffectsEvent */
    public static void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
        EFFECTS.put(effectsId, effects);
    }

    /** host-only: the effects registered for the id, or null (vanilla's own then apply) */
    public static DimensionSpecialEffects forEffects(ResourceLocation effectsId) {
        return EFFECTS.get(effectsId);
    }

    /** getCloudHeight */
    public float m_108871_() { return cloudLevel; }

    /** getBrightnessDependentFogColor */
    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);

    /** isFoggyAt */
    public abstract boolean m_5781_(int x, int z);

    /** Forge: draws the sky itself and returns true, or returns false for the vanilla sky */
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        return false;
    }

    public enum SkyType { NONE, NORMAL, END }
}
