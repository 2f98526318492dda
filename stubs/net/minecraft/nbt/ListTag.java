// Stand-in for Minecraft 1.20.1: a list NBT value (SNBT: [a,b,c]).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> values = new ArrayList<>();

    public void add(Tag tag) { values.add(tag); }

    public int size() { return values.size(); }

    /** the number at i, 0 when absent or not a number */
    public double getDouble(int i) {
        // Any number here; Minecraft reads only a DoubleTag.
        return i < values.size() && values.get(i) instanceof NumericTag n ? n.doubleValue() : 0;
    }

    /** the compound at i, a new empty one when absent or not a compound */
    public CompoundTag getCompound(int i) {
        return i < values.size() && values.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public Tag copy() {
        ListTag copy = new ListTag();
        values.forEach(v -> copy.add(v.copy()));
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(values.get(i));
        }
        return sb.append(']').toString();
    }
}
