/*
 * Registers a block item for each wall block plus two tool items in the soldafen namespace, and
 * lists the wall items for the creative tab. Each wall item uses the same name as its block in
 * ModBlocks and wraps that block through the shared helper.
 */
package com.soldafen.registry;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.item.ColorPickerItem;
import com.soldafen.item.ColoredWallItem;

import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "soldafen");

    public static final RegistryObject<BlockItem> COLORED_WALL = registerWallItem("colored_wall", ModBlocks.COLORED_WALL);
    public static final RegistryObject<BlockItem> SMALL_BRICK_WALL = registerWallItem("small_brick_wall", ModBlocks.SMALL_BRICK_WALL);
    public static final RegistryObject<BlockItem> LARGE_BRICK_WALL = registerWallItem("large_brick_wall", ModBlocks.LARGE_BRICK_WALL);
    public static final RegistryObject<BlockItem> WOOD_WALL = registerWallItem("wood_wall", ModBlocks.WOOD_WALL);
    public static final RegistryObject<BlockItem> VERTICAL_WOOD_WALL = registerWallItem("vertical_wood_wall", ModBlocks.VERTICAL_WOOD_WALL);
    public static final RegistryObject<BlockItem> TILE_BLOCK = registerWallItem("tile_block", ModBlocks.TILE_BLOCK);

    public static final RegistryObject<Item> WALL_EDITOR = ITEMS.register("wall_editor", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> COLOR_PICKER = ITEMS.register("color_picker", () -> new ColorPickerItem(new Item.Properties().m_41487_(1)));

    /**
     * This list keeps the same order as ModBlocks.WALLS, and ModCreativeTabs reads it to set tab
     * order. It must stay below the fields it lists, because static fields initialize top to
     * bottom.
     */
    public static final List<RegistryObject<BlockItem>> WALL_ITEMS = List.of(
            COLORED_WALL, SMALL_BRICK_WALL, LARGE_BRICK_WALL, WOOD_WALL, VERTICAL_WOOD_WALL, TILE_BLOCK);

    /**
     * Takes the RegistryObject rather than the block and calls get() inside the supplier, so the
     * block is looked up only when items register, after the blocks exist. The ColoredWallItem is
     * returned typed as a BlockItem.
     */
    private static RegistryObject<BlockItem> registerWallItem(String name, RegistryObject<ColoredWallBlock> block) {
        return ITEMS.register(name, () -> new ColoredWallItem(block.get(), new Item.Properties()));
    }
}
