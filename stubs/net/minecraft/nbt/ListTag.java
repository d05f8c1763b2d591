// Stand-in for the host (Minecraft): an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public byte getId() { return 9; }

    /** The element type id, 0 while empty. */
    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    @Override
    public Tag get(int i) { return items.get(i); }

    @Override
    public int size() { return items.size(); }

    @Override
    public void add(int i, Tag tag) {
        if (!items.isEmpty() && tag.getId() != elementType()) throw new UnsupportedOperationException("mixed list element types");
        items.add(i, tag);
    }

    @Override
    public Tag set(int i, Tag tag) { return items.set(i, tag); }

    @Override
    public Tag remove(int i) { return items.remove(i); }

    /** The compound at i, or an empty one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : items) out.add(t.copy());
        return out;
    }
}
