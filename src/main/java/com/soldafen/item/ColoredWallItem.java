package com.soldafen.item;

import com.soldafen.client.ColoredWallItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The item of every coloured wall. Its model is builtin/entity, so it is drawn by
 * {@link ColoredWallItemRenderer}, which lays the stack's decals over the block model.
 */
public class ColoredWallItem extends BlockItem {

    public ColoredWallItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // One shared renderer serves every wall item.
                return ColoredWallItemRenderer.getInstance();
            }
        });
    }
}
