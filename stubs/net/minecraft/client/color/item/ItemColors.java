// Stand-in for the host (Minecraft): the registered item tint handlers.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemColors {
    private final Map<Item, ItemColor> handlers = new HashMap<>();

    public void register(ItemColor color, Item... items) {
        for (Item i : items) handlers.put(i, color);
    }

    /** The tint, or -1 (white) without a handler. */
    public int getColor(ItemStack stack, int tintIndex) {
        ItemColor handler = handlers.get(stack.m_41720_());
        return handler == null ? -1 : handler.m_92671_(stack, tintIndex);
    }
}
