// Stand-in for Minecraft 1.20.1: an int array NBT value (SNBT: [I;1,2,3]); UUIDs are stored as four ints.
package net.minecraft.nbt;


public class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values;
    }

    public int[] values() { return values.clone(); }

    @Override
    public Tag copy() { return new IntArrayTag(values.clone()); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        return sb.append(']').toString();
    }
}
