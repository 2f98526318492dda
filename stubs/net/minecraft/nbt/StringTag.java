// Stand-in for Minecraft 1.20.1: a string NBT value (SNBT: double-quoted, \ and " escaped).
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    public StringTag(String value) {
        this.value = value;
    }

    public String value() { return value; }

    @Override
    public Tag copy() { return this; }

    @Override
    public String toString() { return quote(value); }

    /**
     * Always double-quotes; vanilla single-quotes text whose first quote is ".
     */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
