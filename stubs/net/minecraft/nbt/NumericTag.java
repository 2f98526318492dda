// Stand-in for Minecraft 1.20.1: base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long longValue();

    public abstract double doubleValue();

    @Override
    public Tag copy() { return this; }
}
