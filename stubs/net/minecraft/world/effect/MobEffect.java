// Stand-in for Minecraft 1.20.1: a status effect type (registered in ForgeRegistries.MOB_EFFECTS).
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    /** the category and colour are not kept: nothing reads them */
    protected MobEffect(MobEffectCategory category, int color) {
    }

    @Override
    public String toString() {
        Object id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
