/*
 * Registers six wall blocks in the soldafen namespace, each built by one helper with identical
 * properties, and gathers them into a list that other registries read. That list feeds the block
 * entity type in ModBlockEntities, so membership in it decides which walls carry a
 * ColoredBlockEntity.
 */
package com.soldafen.registry;

import com.soldafen.block.ColoredWallBlock;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "soldafen");

    public static final RegistryObject<ColoredWallBlock> COLORED_WALL = registerWall("colored_wall");
    public static final RegistryObject<ColoredWallBlock> SMALL_BRICK_WALL = registerWall("small_brick_wall");
    public static final RegistryObject<ColoredWallBlock> LARGE_BRICK_WALL = registerWall("large_brick_wall");
    public static final RegistryObject<ColoredWallBlock> WOOD_WALL = registerWall("wood_wall");
    public static final RegistryObject<ColoredWallBlock> VERTICAL_WOOD_WALL = registerWall("vertical_wood_wall");
    public static final RegistryObject<ColoredWallBlock> TILE_BLOCK = registerWall("tile_block");

    /**
     * This list must stay below the six fields. Static initializers run in textual order, so any
     * earlier the fields would still be null, and List.of rejects null with a
     * NullPointerException.
     */
    public static final List<RegistryObject<ColoredWallBlock>> WALLS = List.of(
            COLORED_WALL, SMALL_BRICK_WALL, LARGE_BRICK_WALL, WOOD_WALL, VERTICAL_WOOD_WALL, TILE_BLOCK);

    /**
     * Every wall gets the same properties, and each supplier builds a fresh block. Names must be
     * unique within the soldafen register, and each needs a matching item in ModItems.
     */
    private static RegistryObject<ColoredWallBlock> registerWall(String name) {
        // Construction is deferred inside the lambda, so the block exists only once the register
        // fires.
        return BLOCKS.register(name, () -> new ColoredWallBlock(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60913_(1.5F, 6.0F)
                .m_60999_()));
    }
}
