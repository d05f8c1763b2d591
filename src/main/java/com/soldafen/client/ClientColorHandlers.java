/*
 * Supplies tint colours on the client for the coloured walls, with a quad's tint index choosing
 * the zone in the colour table. Placed blocks read the live ColoredBlockEntity at their position.
 * Items read the colour array stored in the stack's block-entity tag and fall back to
 * DEFAULT_COLORS for any zone the tag does not cover.
 */
package com.soldafen.client;

import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.registry.ModBlocks;
import com.soldafen.registry.ModItems;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wires every {@link com.soldafen.block.ColoredWallBlock} to the per-zone tint palette.
 */
@Mod.EventBusSubscriber(modid = "soldafen", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientColorHandlers {

    private ClientColorHandlers() {}

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        BlockColor handler = (state, level, pos, tintIndex) -> {
            // With no level or position there is no block entity to read, so -1 is returned, the
            // same value as every other unmatched case.
            if (level == null || pos == null) return -1;
            BlockEntity be = level.m_7702_(pos);
            // The index is bounds-checked here and again in getColor, so a missing entity, a
            // different entity type and an out-of-range index all end in -1.
            if (be instanceof ColoredBlockEntity colored
                    && tintIndex >= 0 && tintIndex < ColoredBlockEntity.ZONE_COUNT) {
                return colored.getColor(tintIndex);
            }
            return -1;
        };

        // One handler instance is shared by every block in ModBlocks.WALLS.
        ModBlocks.WALLS.forEach(wall -> event.register(handler, wall.get()));
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        ItemColor handler = (stack, tintIndex) -> {
            // Item colours carry an alpha byte, so an out-of-range index gives opaque white.
            if (tintIndex < 0 || tintIndex >= ColoredBlockEntity.ZONE_COUNT) return 0xFFFFFFFF;

            int color = ColoredBlockEntity.DEFAULT_COLORS[tintIndex];
            CompoundTag beTag = BlockItem.m_186336_(stack);
            if (beTag != null && beTag.m_128441_(ColoredBlockEntity.KEY_COLORS)) {
                int[] stored = beTag.m_128465_(ColoredBlockEntity.KEY_COLORS);
                // A stored array too short for this index keeps the default, e.g. a 3-entry array
                // with tintIndex 5 yields DEFAULT_COLORS[5] = 0x923DE3.
                if (tintIndex < stored.length) {
                    color = stored[tintIndex] & 0xFFFFFF;
                }
            }
            // The alpha byte is forced to opaque, e.g. 0x384FD4 becomes 0xFF384FD4.
            return 0xFF000000 | color;
        };

        ModItems.WALL_ITEMS.forEach(wall -> event.register(handler, wall.get()));
    }
}
