// Stand-in for Minecraft 1.20.1: a double NBT value (SNBT: <n>d).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    public DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public long longValue() { return (long) Math.floor(value); }

    @Override
    public double doubleValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof DoubleTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }

    @Override
    public String toString() { return value + "d"; }
}
