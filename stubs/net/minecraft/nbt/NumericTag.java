// Stand-in for Minecraft 1.20.1: the number NBT values (ByteTag, IntTag, LongTag, FloatTag, DoubleTag) as one class:
// the boxed value keeps its Java type and the tag its SNBT suffix (b, none, L, f, d).
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final Number value;
    private final String suffix;

    /** value: a Byte, Integer, Long, Float or Double; suffix: its SNBT suffix */
    public NumericTag(Number value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    private boolean floating() { return value instanceof Float || value instanceof Double; }

    /** the whole number; a float or double is rounded down */
    public long longValue() { return floating() ? (long) Math.floor(value.doubleValue()) : value.longValue(); }

    public double doubleValue() { return value.doubleValue(); }

    @Override
    public Tag copy() { return this; }

    @Override
    public String toString() { return value + suffix; }
}
