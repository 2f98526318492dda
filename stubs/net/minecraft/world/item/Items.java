// Stand-in for Minecraft 1.20.1: vanilla items (a few), registered by Bootstrap under their ids.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Items {
    private static final Map<String, Item> BY_ID = new LinkedHashMap<>();

    /** AIR */
    public static final Item f_41852_ = item("air");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item IRON_HELMET = item("iron_helmet");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate");
    public static final Item IRON_LEGGINGS = item("iron_leggings");
    public static final Item IRON_BOOTS = item("iron_boots");

    private static Item item(String path) {
        Item item = new Item();
        BY_ID.put(path, item);
        return item;
    }

    /** the items by path (namespace minecraft), for registration */
    public static Map<String, Item> byId() { return Collections.unmodifiableMap(BY_ID); }
}
