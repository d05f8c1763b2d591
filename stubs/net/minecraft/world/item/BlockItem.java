// Stand-in for the host (Minecraft): an item that places a block, with the vanilla BlockEntityTag handling.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private static final String BLOCK_ENTITY_TAG = "BlockEntityTag";
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block m_40614_() { return block; }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }

    /** The stack's block-entity data, or null. */
    public static CompoundTag m_186336_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(BLOCK_ENTITY_TAG) ? tag.m_128469_(BLOCK_ENTITY_TAG) : null;
    }

    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
        if (data.isEmpty()) {
            if (stack.m_41783_() != null) stack.m_41783_().remove(BLOCK_ENTITY_TAG);
            return;
        }
        data.m_128359_("id", ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type).toString());
        stack.m_41784_().m_128365_(BLOCK_ENTITY_TAG, data);
    }

    /** After placing: merges the stack's block-entity data into the new block entity. */
    public static boolean updateCustomBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the host, which takes the placing player, acts only on the server and refuses
        // data for op-only block entities from non-operators, this stub has none of those checks.
        CompoundTag data = m_186336_(stack);
        BlockEntity be = level.m_7702_(pos);
        if (data == null || be == null) return false;
        CompoundTag current = be.m_187482_();
        CompoundTag before = current.copy();
        current.m_128391_(data);
        for (String key : new String[]{"id", "x", "y", "z"}) current.remove(key);
        if (current.equals(before)) return false;
        be.m_142466_(current);
        be.m_6596_();
        return true;
    }
}
