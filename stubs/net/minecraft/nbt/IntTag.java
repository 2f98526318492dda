// Stand-in for Minecraft 1.20.1: an int NBT value (SNBT: <n>).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    @Override
    public long longValue() { return value; }

    @Override
    public double doubleValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }

    @Override
    public String toString() { return value + ""; }
}
