// Stand-in for the host (Minecraft): holds the block atlas id.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
    private InventoryMenu() {}

    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
}
