// Stand-in for Minecraft 1.20.1: a compound NBT value (named tags); toString / parse use SNBT text.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** putBoolean: stored as a byte 1 / 0 */
    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag((byte) (value ? 1 : 0), "b")); }

    /** putLong */
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag(value, "L")); }

    /** putUUID: stored as four ints */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** put: returns the tag it replaces */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** getLong: 0 when absent or not a number */
    public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.longValue() : 0L; }

    /** getCompound: a new empty tag when absent */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getBoolean: false when absent */
    public boolean m_128471_(String key) { return tags.get(key) instanceof NumericTag n && (byte) n.longValue() != 0; }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }

    public void putInt(String key, int value) { tags.put(key, new NumericTag(value, "")); }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public int getInt(String key) { return tags.get(key) instanceof NumericTag n ? (int) n.longValue() : 0; }

    /**
     * Takes no element type, unlike vanilla getList(key, type), which returns an empty list when
     * the stored one holds another type; here any stored list comes back.
     */
    public ListTag getList(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag a && a.values().length == 4; }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        int[] v = ((IntArrayTag) tags.get(key)).values();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public Set<String> getAllKeys() { return tags.keySet(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public String toString() {
        // Keys keep put order and are not sorted, unlike vanilla's SNBT writer, which sorts them.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String key = e.getKey();
            sb.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.quote(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    /** reads SNBT text written by toString; IllegalArgumentException when malformed */
    public static CompoundTag parse(String text) {
        return TagParser.parseCompound(text);
    }
}
