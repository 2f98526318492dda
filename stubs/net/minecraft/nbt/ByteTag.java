// Stand-in for Minecraft 1.20.1: a byte NBT value (SNBT: <n>b).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public long longValue() { return value; }

    @Override
    public double doubleValue() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }

    @Override
    public String toString() { return value + "b"; }
}
