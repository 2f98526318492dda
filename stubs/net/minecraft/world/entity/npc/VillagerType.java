// Stand-in for Minecraft 1.20.1: a villager's biome type.
package net.minecraft.world.entity.npc;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VillagerType {
    /**
     * A local name map takes the place of the built-in villager type registry, and nothing maps
     * biomes to types here.
     */
    private static final Map<String, VillagerType> BY_NAME = new LinkedHashMap<>();

    public static final VillagerType DESERT = register("desert");
    public static final VillagerType JUNGLE = register("jungle");
    public static final VillagerType PLAINS = register("plains");
    public static final VillagerType SAVANNA = register("savanna");
    public static final VillagerType SNOW = register("snow");
    public static final VillagerType SWAMP = register("swamp");
    public static final VillagerType TAIGA = register("taiga");

    private final String name;

    private VillagerType(String name) {
        this.name = name;
    }

    private static VillagerType register(String name) {
        VillagerType type = new VillagerType(name);
        BY_NAME.put(name, type);
        return type;
    }

    /** the type of that name ("plains" or "minecraft:plains"), PLAINS when unknown */
    public static VillagerType byName(String name) {
        return BY_NAME.getOrDefault(name.replaceFirst("^minecraft:", ""), PLAINS);
    }

    @Override
    public String toString() { return name; }
}
