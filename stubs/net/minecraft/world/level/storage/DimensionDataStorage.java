// Stand-in for Minecraft 1.20.1: a level's saved data, one object per name, read from and written to <dataDir>/<name>.dat
// (here as SNBT text instead of compressed NBT).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** computeIfAbsent: the cached object, else the one read from its file, else a new one */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            data = read(load, name);
            if (data == null) data = create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        Path file = file(name);
        if (!Files.exists(file)) return null;
        try {
            return load.apply(CompoundTag.parse(Files.readString(file, StandardCharsets.UTF_8).trim()));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    /** writes every dirty data and clears its dirty flag */
    public synchronized void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            try {
                Files.createDirectories(dataDir);
                Files.writeString(file(name), data.m_7176_(new CompoundTag()) + "\n", StandardCharsets.UTF_8);
                data.setDirty(false);
            } catch (IOException e) {
                LOGGER.error("Could not save data {}", name, e);
            }
        });
    }

    public Path file(String name) {
        return dataDir.resolve(name + ".dat");
    }
}
