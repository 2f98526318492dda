// Stand-in for the armors_api mod: armor sets defined in config/armors_api/*.json ({"id": "...", "items": ["minecraft:iron_helmet", ...]}).
package com.armors_api.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArmorSetAPI {
    private static final Logger LOGGER = LogManager.getLogger("armors_api");
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** whether the player wears every item of the set in its armor slots; an unknown set id throws IllegalArgumentException */
    public static boolean isWearingSet(Player player, String setId) {
        List<String> items = readSet(setId);
        if (items == null) throw new IllegalArgumentException("Unknown armor set: " + setId);
        for (String item : items) {
            if (!wears(player, ResourceLocation.m_135820_(item))) return false;
        }
        return true;
    }

    private static boolean wears(Player player, ResourceLocation itemId) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            var stack = player.m_6844_(slot);
            if (!stack.isEmpty() && itemId != null && itemId.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) return true;
        }
        return false;
    }

    /** the item ids of the set with that id in the config folder, null when there is none */
    private static List<String> readSet(String setId) {
        Path dir = FMLPaths.CONFIGDIR.get().resolve("armors_api");
        if (!Files.isDirectory(dir)) return null;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                try {
                    JsonObject set = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!set.has("id") || !setId.equals(set.get("id").getAsString())) continue;
                    List<String> items = new ArrayList<>();
                    if (set.has("items")) {
                        for (JsonElement item : set.getAsJsonArray("items")) items.add(item.getAsString());
                    }
                    return items;
                } catch (IOException | RuntimeException e) {
                    LOGGER.warn("Skipping armor set file {}: {}", file, e.getMessage());
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Could not list {}: {}", dir, e.getMessage());
        }
        return null;
    }
}
