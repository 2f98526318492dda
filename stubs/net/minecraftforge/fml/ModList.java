// Stand-in for Forge 47: which mods are loaded (the mod itself, armors_api, and the stand-in mods named at start).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** set by the loader */
    public void add(String modId) {
        ids.add(modId);
    }

    public List<String> ids() {
        return new ArrayList<>(ids);
    }
}
