/*
 * Registers the one block entity type in the soldafen namespace, shared by every wall block listed
 * in ModBlocks.WALLS.
 */
package com.soldafen.registry;

import com.soldafen.blockentity.ColoredBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "soldafen");

    /**
     * The supplier calls get() on each wall only when this register fires, so the blocks must
     * already be registered by then. A wall missing from ModBlocks.WALLS gets no block entity.
     */
    public static final RegistryObject<BlockEntityType<ColoredBlockEntity>> COLORED_WALL =
            BLOCK_ENTITIES.register("colored_wall", () -> BlockEntityType.Builder.m_155273_(ColoredBlockEntity::new,
                    ModBlocks.WALLS.stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
}
