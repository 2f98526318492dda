// Stand-in for Minecraft 1.20.1: a player's inventory (36 main slots with the selected hotbar slot, 4 armor, 1 offhand).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * getSelected: Minecraft gives EMPTY outside 0-8; this stub indexes items anyway.
 */
public class Inventory {
    public final List<ItemStack> items = filled(36);
    /** feet, legs, chest, head */
    public final List<ItemStack> armor = filled(4);
    public final List<ItemStack> offhand = filled(1);
    /** the selected hotbar slot (0-8) */
    public int selected;

    private static List<ItemStack> filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return Arrays.asList(stacks);
    }

    /** the main-hand stack */
    public ItemStack getSelected() { return items.get(selected); }
}
