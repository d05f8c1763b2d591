// Stand-in for the host (Minecraft): a keyed NBT compound holding real values; missing keys read as the
// vanilla defaults (0, "", an empty array, list or compound).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    /**
     * Values are held as plain Java objects (Integer, Float, String, int[]) or as tags, while
     * Minecraft wraps every value in a Tag.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    public boolean isEmpty() { return values.isEmpty(); }

    /**
     * Returns the tag just stored, while Minecraft returns the value it replaced, or null.
     */
    public Tag m_128365_(String key, Tag tag) {
        values.put(key, tag);
        return tag;
    }

    public void m_128405_(String key, int value) { values.put(key, value); }

    public void m_128350_(String key, float value) { values.put(key, value); }

    public void m_128359_(String key, String value) { values.put(key, value); }

    public void m_128385_(String key, int[] value) { values.put(key, value); }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key, or an empty list when it is absent or holds another element type. */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type)) return list;
        return new ListTag();
    }

    /** Merges other into this, compounds recursively. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Object> e : other.values.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && values.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                values.put(e.getKey(), NbtIo.copyValue(e.getValue()));
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        values.forEach((k, v) -> out.values.put(k, NbtIo.copyValue(v)));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !c.values.keySet().equals(values.keySet())) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object other = c.values.get(e.getKey());
            if (!(e.getValue() instanceof int[] a ? other instanceof int[] b && Arrays.equals(a, b) : e.getValue().equals(other))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return values.keySet().hashCode(); }

    /**
     * Gives plain text without quotes or type suffixes, unlike Minecraft's SNBT.
     */
    @Override
    public String toString() { return NbtIo.toText(this); }
}
