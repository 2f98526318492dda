// Stand-in for Minecraft 1.20.1: the camera, at the player's eyes; its fluid is NONE unless the host puts it under water.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private static final double EYE_HEIGHT = 1.62;

    private Vec3 position = new Vec3(0, 0, 0);
    private FogType fluid = FogType.NONE;

    /** host-only: places the camera at the entity's eyes (first person) */
    public void setup(Entity entity) {
        position = new Vec3(entity.m_20185_(), entity.m_20186_() + EYE_HEIGHT, entity.m_20189_());
    }

    /** host-only: the fluid the camera is in (e.g. FogType.WATER) */
    public void setFluid(FogType fluid) {
        this.fluid = fluid;
    }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** getFluidInCamera */
    public FogType m_167685_() { return fluid; }
}
