// Stand-in for Minecraft 1.20.1: the client's sound manager: which sounds play on which channel (nothing is heard).
// An event is known when assets/<ns>/sounds.json lists it with at least one existing sound file
// (the stand-in ships no vanilla assets, so "minecraft" sounds count as known); others are logged and not played.
package net.minecraft.client.sounds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SoundManager {
    private static final Logger LOGGER = LogManager.getLogger("SoundManager");

    private final Map<ResourceLocation, Boolean> known = new HashMap<>();
    private final List<SoundInstance> playing = new ArrayList<>();
    private final Set<ResourceLocation> missing = new LinkedHashSet<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        if (!isKnown(sound.location())) {
            missing.add(sound.location());
            return;
        }
        playing.add(sound);
    }

    /** stop: the sounds with that id on that channel; null matches any */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || id.equals(s.location())) && (source == null || source == s.source()));
    }

    /** host-only: stops every sound (leaving the world) */
    public void stopAll() {
        playing.clear();
    }

    /** host-only: the sounds playing on a channel */
    public List<SoundInstance> playing(SoundSource source) {
        return playing.stream().filter(s -> s.source() == source).toList();
    }

    /** host-only: the sounds that could not be played since the last call */
    public List<ResourceLocation> takeMissing() {
        List<ResourceLocation> out = new ArrayList<>(missing);
        missing.clear();
        return out;
    }

    private boolean isKnown(ResourceLocation id) {
        return known.computeIfAbsent(id, this::check);
    }

    private boolean check(ResourceLocation id) {
        if (id.getNamespace().equals("minecraft")) return true;
        JsonObject sounds = readJson("assets/" + id.getNamespace() + "/sounds.json");
        if (sounds == null || !sounds.has(id.getPath())) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", id);
            return false;
        }
        JsonElement list = sounds.getAsJsonObject(id.getPath()).get("sounds");
        boolean any = false;
        if (list != null && list.isJsonArray()) {
            for (JsonElement entry : list.getAsJsonArray()) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("name").getAsString() : entry.getAsString();
                boolean isEvent = entry.isJsonObject() && entry.getAsJsonObject().has("type")
                        && entry.getAsJsonObject().get("type").getAsString().equals("event");
                ResourceLocation file = ResourceLocation.m_135820_(name);
                if (isEvent || file == null || file.getNamespace().equals("minecraft")) {
                    any |= file != null;
                    continue;
                }
                String path = "assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg";
                if (SoundManager.class.getClassLoader().getResource(path) != null) {
                    any = true;
                } else {
                    LOGGER.warn("File {} does not exist, cannot add it to event {}", path, id);
                }
            }
        }
        if (!any) LOGGER.warn("Unable to play empty soundEvent: {}", id);
        return any;
    }

    private static JsonObject readJson(String path) {
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            LOGGER.error("Couldn't parse sounds file {}", path, e);
            return null;
        }
    }
}
