// Stand-in for Forge 47: ForgeConfigSpec, typed config values declared in sections and read from a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger();

    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(value -> value.spec = this);
    }

    /** host-only: reads the file when it exists; each well-typed, in-range value replaces the default */
    public void load(Path tomlFile) {
        file = tomlFile;
        // Forge writes a new file full of defaults when none exists; this stub creates nothing and
        // keeps the defaults.
        if (!Files.exists(tomlFile)) return;
        Config config;
        try {
            config = read(tomlFile);
        } catch (IOException | ParsingException e) {
            LOGGER.warn("Could not read config file {}, keeping the defaults: {}", tomlFile, e.getMessage());
            return;
        }
        // Forge also rewrites a missing or invalid entry into the file with its default; here the
        // file stays as read and only the in-memory value falls back.
        for (ConfigValue<?> value : values) {
            value.load(config, tomlFile);
        }
    }

    /** writes one value into the file it was read from, keeping the others (Forge's config file autosaves) */
    private void save(List<String> path, Object value) {
        if (file == null) return;
        try {
            Config config = Files.exists(file) ? read(file) : TomlFormat.newConfig();
            config.set(path, value);
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(config, writer);
            }
        } catch (IOException | ParsingException e) {
            LOGGER.warn("Could not save config file {}: {}", file, e.getMessage());
        }
    }

    private static Config read(Path tomlFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(tomlFile)) {
            return new TomlParser().parse(reader);
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** comments are not written into the file */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop off more levels than were pushed!");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        /** a value of the default's class (used for strings) */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue,
                    o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass())));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        /** a list (empty allowed) whose every element passes elementValidator */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(fullPath(path), defaultSupplier,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            return Pair.of(object, new ForgeConfigSpec(values));
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private T value;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.value = defaultSupplier.get();
        }

        public T get() {
            // Forge throws IllegalStateException when this is read before its config is loaded;
            // this stub gives the default from construction on.
            return value;
        }

        /** changes the value and saves it to the config file */
        public void set(T value) {
            this.value = value;
            spec.save(path, value);
        }

        @SuppressWarnings("unchecked")
        private void load(Config config, Path file) {
            String key = String.join(".", path);
            Object raw = config.get(path);
            if (raw == null) {
                LOGGER.debug("Config {}: {} is missing, using the default {}", file.getFileName(), key, defaultSupplier.get());
                value = defaultSupplier.get();
            } else if (!validator.test(raw)) {
                LOGGER.warn("Config {}: {} has the incorrect value {}, using the default {}", file.getFileName(), key, raw, defaultSupplier.get());
                value = defaultSupplier.get();
            } else {
                value = (T) (raw instanceof List<?> list ? new ArrayList<>(list) : raw);
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, () -> defaultValue, o -> o instanceof Boolean);
        }
    }

    /** an int literal within [min, max] */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, () -> defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    /** a floating-point literal within [min, max] (an integer literal is ill-typed) */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, () -> defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }
    }
}
