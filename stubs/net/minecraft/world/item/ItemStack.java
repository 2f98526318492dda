// Stand-in for Minecraft 1.20.1: a stack of items (EMPTY when air or count 0).
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem: air for the empty stack */
    public Item m_41720_() { return isEmpty() ? Items.f_41852_ : item; }

    /** shrink */
    public void m_41774_(int amount) { count -= amount; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.f_41852_ || count <= 0; }

    @Override
    public String toString() { return getCount() + " " + m_41720_(); }
}
