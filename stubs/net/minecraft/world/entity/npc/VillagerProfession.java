// Stand-in for Minecraft 1.20.1: a villager profession (a few vanilla ones).
package net.minecraft.world.entity.npc;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VillagerProfession {
    /**
     * A local name map takes the place of the built-in profession registry, and the game's
     * professions also carry job sites, requested items and a work sound.
     */
    private static final Map<String, VillagerProfession> BY_NAME = new LinkedHashMap<>();

    /** NONE */
    public static final VillagerProfession f_35585_ = register("none");
    public static final VillagerProfession FARMER = register("farmer");
    public static final VillagerProfession LIBRARIAN = register("librarian");
    public static final VillagerProfession ARMORER = register("armorer");

    private final String name;

    private VillagerProfession(String name) {
        this.name = name;
    }

    private static VillagerProfession register(String name) {
        VillagerProfession profession = new VillagerProfession(name);
        BY_NAME.put(name, profession);
        return profession;
    }

    public String name() { return name; }

    /** the profession of that name ("farmer" or "minecraft:farmer"), NONE when unknown */
    public static VillagerProfession byName(String name) {
        return BY_NAME.getOrDefault(name.replaceFirst("^minecraft:", ""), f_35585_);
    }

    @Override
    public String toString() { return name; }
}
