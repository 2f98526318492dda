// Stand-in for Minecraft 1.20.1's en_us language (host only): a tiny built-in vanilla table, then every
// assets/<namespace>/lang/en_us.json on the class path for "minecraft" and each loaded mod.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraftforge.fml.ModList;

final class LanguageTable {
    /** the vanilla strings the host shows itself */
    private static final Map<String, String> VANILLA = Map.ofEntries(
            Map.entry("command.context.here", "<--[HERE]"),
            Map.entry("command.failed", "An unexpected error occurred trying to execute that command"),
            Map.entry("argument.id.invalid", "Invalid ID"),
            Map.entry("argument.resource.not_found", "Can't find element '%s' of type '%s'"),
            Map.entry("argument.item.id.invalid", "Unknown item '%s'"),
            Map.entry("permissions.requires.player", "A player is required to run this command here"),
            Map.entry("chat.type.announcement", "[%s] %s"),
            Map.entry("commands.time.set", "Set the time to %s"),
            Map.entry("commands.teleport.success.location.single", "Teleported %s to %s, %s, %s"),
            Map.entry("commands.summon.success", "Summoned new %s"),
            Map.entry("commands.summon.failed", "Unable to summon entity"),
            Map.entry("commands.summon.failed.uuid", "Unable to summon entity due to duplicate UUIDs"),
            Map.entry("commands.give.success.single", "Gave %s %s to %s"),
            Map.entry("commands.item.entity.set.success.single", "Replaced a slot on %s with %s"),
            Map.entry("commands.gamemode.success.self", "Set own game mode to %s"),
            Map.entry("gameMode.survival", "Survival Mode"),
            Map.entry("gameMode.creative", "Creative Mode"),
            Map.entry("gameMode.spectator", "Spectator Mode"),
            Map.entry("entity.minecraft.villager", "Villager"),
            Map.entry("entity.minecraft.iron_golem", "Iron Golem"),
            Map.entry("entity.minecraft.zombie", "Zombie"),
            Map.entry("entity.minecraft.cow", "Cow"),
            Map.entry("entity.minecraft.player", "Player"),
            Map.entry("item.minecraft.golden_apple", "Golden Apple"),
            Map.entry("item.minecraft.iron_helmet", "Iron Helmet"),
            Map.entry("item.minecraft.iron_chestplate", "Iron Chestplate"),
            Map.entry("item.minecraft.iron_leggings", "Iron Leggings"),
            Map.entry("item.minecraft.iron_boots", "Iron Boots"));

    // vanilla turns %d / %.1f slots into %s when loading a language file
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private static List<String> loadedFor;
    private static Map<String, String> table = VANILLA;

    private LanguageTable() {
    }

    /** the English text of a key, or the key itself when no language has it */
    static synchronized String get(String key) {
        List<String> ids = ModList.get().ids();
        if (!ids.equals(loadedFor)) {
            table = load(ids);
            loadedFor = ids;
        }
        return table.getOrDefault(key, key);
    }

    /** the text of a key with its %s / %1$s slots filled (a Component by its text); a broken pattern shows as it is */
    static String format(String key, Object[] args) {
        String pattern = get(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if (type.equals("%") && m.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!type.equals("s")) return pattern; // unsupported format
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return pattern;
            Object arg = args[index];
            // A Component argument becomes its plain string here, so its style is lost; the game
            // inserts the component itself.
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        out.append(pattern, last, pattern.length());
        return out.toString();
    }

    private static Map<String, String> load(List<String> ids) {
        Map<String, String> map = new HashMap<>(VANILLA);
        List<String> namespaces = new ArrayList<>();
        namespaces.add("minecraft");
        for (String id : ids) {
            if (!namespaces.contains(id)) namespaces.add(id);
        }
        ClassLoader loader = LanguageTable.class.getClassLoader();
        for (String namespace : namespaces) {
            String path = "assets/" + namespace + "/lang/en_us.json";
            try {
                for (URL url : Collections.list(loader.getResources(path))) {
                    try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            String value = e.getValue().getAsString();
                            map.put(e.getKey(), UNSUPPORTED_FORMAT.matcher(value).replaceAll("%$1s"));
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Failed to load language file " + path + ": " + e);
            }
        }
        return map;
    }
}
