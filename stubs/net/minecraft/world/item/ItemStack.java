// Stand-in for the host (Minecraft): an item with a count and NBT.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    /**
     * Fixed at 1, or 0 without an item; host stacks take and change a count.
     */
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    public Item m_41720_() { return item; }

    public boolean isEmpty() { return item == null || count <= 0; }

    public boolean m_150930_(Item other) { return item != null && item == other; }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack copy() {
        ItemStack out = new ItemStack(item);
        out.tag = tag == null ? null : tag.copy();
        return out;
    }

    public Component getHoverName() { return Component.m_237115_(item.getDescriptionId()); }

    @Override
    public String toString() { return isEmpty() ? "empty" : item.getDescriptionId() + (tag == null ? "" : tag.toString()); }
}
