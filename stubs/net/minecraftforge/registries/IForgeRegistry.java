// Stand-in for Forge 47: a registry of ids to values (vanilla content, the stand-in mods' and the mod's DeferredRegister entries).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    /** @param defaultKey a defaulted registry's default (air for items), given for an unknown key; or null */
    IForgeRegistry(ResourceLocation name, ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    public void register(ResourceLocation key, V value) {
        if (byId.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byId.put(key, value);
        byValue.put(value, key);
    }

    public V getValue(ResourceLocation key) {
        V value = key == null ? null : byId.get(key);
        return value == null && defaultKey != null ? byId.get(defaultKey) : value;
    }

    public boolean containsKey(ResourceLocation key) { return byId.containsKey(key); }

    public ResourceLocation getKey(V value) { return byValue.get(value); }
}
