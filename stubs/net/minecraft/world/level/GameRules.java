// Stand-in for Minecraft 1.20.1: the game rules of a world; rules are registered once (statically) and every GameRules object has them all.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> REGISTERED = new ConcurrentHashMap<>();

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    /** registers a boolean rule (done by the game and the mods at class initialisation) */
    public static Key<BooleanValue> register(String name, boolean defaultValue) {
        Key<BooleanValue> key = new Key<>(name);
        if (REGISTERED.putIfAbsent(key, () -> new BooleanValue(defaultValue)) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    /** host (for /gamerule): the registered boolean rule of that name, or null */
    public static Key<BooleanValue> byName(String name) {
        Key<BooleanValue> key = new Key<>(name);
        return REGISTERED.containsKey(key) ? key : null;
    }

    /** getRule */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        Supplier<? extends Value<?>> factory = REGISTERED.get(key);
        if (factory == null) throw new IllegalArgumentException("Tried to access invalid game rule " + key);
        return (T) rules.computeIfAbsent(key, k -> factory.get());
    }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        private Key(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }

        @Override
        public int hashCode() { return id.hashCode(); }

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        /** set */
        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }

        public boolean get() { return value; }

        @Override
        public String toString() { return Boolean.toString(value); }
    }
}
