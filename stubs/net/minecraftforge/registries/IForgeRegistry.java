// Stand-in for Forge 47: a registry of ids to values (vanilla content, the stand-in mods' and the mod's DeferredRegister entries).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();

    IForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    public void register(ResourceLocation key, V value) {
        if (byId.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byId.put(key, value);
        byValue.put(value, key);
    }

    public V getValue(ResourceLocation key) { return key == null ? null : byId.get(key); }

    public ResourceLocation getKey(V value) { return byValue.get(value); }
}
