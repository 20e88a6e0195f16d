// Stand-in for the game's class net.minecraft.nbt.CompoundTag: named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, unlike the game's hash map, and ints and booleans are kept
     * as plain values rather than as tags.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return values.keySet(); }

    public void putInt(String key, int value) { values.put(key, value); }
    public void m_128405_(String key, int value) { putInt(key, value); }

    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public int m_128451_(String key) { return getInt(key); }

    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { putBoolean(key, value); }

    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public boolean m_128471_(String key) { return getBoolean(key); }

    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }
    public Tag m_128365_(String key, Tag tag) { return put(key, tag); }

    public boolean contains(String key) { return values.containsKey(key); }
    public boolean m_128441_(String key) { return contains(key); }

    /** True when the key holds a value of the given tag type id. */
    public boolean contains(String key, int type) {
        Object v = values.get(key);
        // The game's type 99, which matches any number type, matches nothing here.
        int id = v instanceof Tag t ? t.getId() : v instanceof Integer ? TAG_INT : v instanceof Boolean ? TAG_BYTE : 0;
        return v != null && id == type;
    }
    public boolean m_128425_(String key, int type) { return contains(key, type); }

    /** The list under the key when its elements are of the given type, else an empty list. */
    public ListTag getList(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) return list;
        return new ListTag();
    }
    public ListTag m_128437_(String key, int elementType) { return getList(key, elementType); }

    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public void remove(String key) { values.remove(key); }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
