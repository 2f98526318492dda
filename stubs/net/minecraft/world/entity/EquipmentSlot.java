// Stand-in for Minecraft 1.20.1: the equipment slots (two hands, four armor pieces).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    /** index within the hands or within the armor */
    public int getIndex() { return index; }
}
