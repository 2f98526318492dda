// Stand-in for Minecraft 1.20.1: an NBT value; toString gives its SNBT text.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
