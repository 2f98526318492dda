// Stand-in for Minecraft 1.20.1: a registry holder (a value with its registry key).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** is: whether this holder's key is the given key */
    boolean m_203565_(ResourceKey<T> key);

    T value();

    /** a holder for a registered value */
    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            @Override
            public boolean m_203565_(ResourceKey<T> other) { return key == other; }

            @Override
            public T value() { return value; }
        };
    }
}
