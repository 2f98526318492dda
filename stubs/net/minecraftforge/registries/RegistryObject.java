// Stand-in for Forge 47: a handle to a DeferredRegister entry, filled when its registry event fires.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    /**
     * Unlike Forge, accepts any value without checking the id.
     */
    void set(T value) {
        this.value = value;
    }
}
