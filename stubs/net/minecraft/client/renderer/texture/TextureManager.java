// Stand-in for Minecraft 1.20.1: the texture manager, reduced to finding a texture on the class path
// (assets/<namespace>/<path>); a missing one is logged once and remembered for the frame report.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TextureManager {
    private static final Logger LOGGER = LogManager.getLogger("TextureManager");
    /**
     * Static here; vanilla keeps textures per TextureManager instance.
     */
    private static final Map<ResourceLocation, Boolean> LOADED = new HashMap<>();
    private static final Set<ResourceLocation> MISSING = new LinkedHashSet<>();

    /** host-only: whether the texture exists; the stand-in ships no vanilla assets, so "minecraft" textures count as present */
    public static synchronized boolean load(ResourceLocation location) {
        boolean found = LOADED.computeIfAbsent(location, loc -> {
            if (loc.getNamespace().equals("minecraft")) return true;
            String path = "assets/" + loc.getNamespace() + "/" + loc.getPath();
            boolean exists = TextureManager.class.getClassLoader().getResource(path) != null;
            if (!exists) LOGGER.warn("Failed to load texture: {}", loc);
            return exists;
        });
        if (!found) MISSING.add(location);
        return found;
    }

    /** host-only: the missing textures asked for since the last call */
    public static synchronized List<ResourceLocation> takeMissing() {
        List<ResourceLocation> out = new ArrayList<>(MISSING);
        MISSING.clear();
        return out;
    }
}
