// Stand-in for Minecraft 1.20.1: a float NBT value (SNBT: <n>f).
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    @Override
    public long longValue() { return (long) Math.floor(value); }

    @Override
    public double doubleValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof FloatTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }

    @Override
    public String toString() { return value + "f"; }
}
