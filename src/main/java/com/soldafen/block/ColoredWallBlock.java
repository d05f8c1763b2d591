package com.soldafen.block;

import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.client.ColorScreenOpener;
import com.soldafen.decal.DecalInstance;
import com.soldafen.registry.ModBlockEntities;
import com.soldafen.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/**
 * A plain solid cube whose faces are fully recolourable through
 * {@link ColoredBlockEntity}.
 */
public class ColoredWallBlock extends Block implements EntityBlock {

    public ColoredWallBlock(Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ColoredBlockEntity(pos, state);
    }

    /**
     * Opens the colour editor when the player right-clicks the block with the
     * Wall Editor item. Any other interaction falls through to normal block
     * behaviour.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Any held item other than the Wall Editor returns PASS, so the click is not consumed
        // here.
        if (!player.m_21120_(hand).m_150930_(ModItems.WALL_EDITOR.get())) {
            return InteractionResult.PASS;
        }
        if (level.f_46443_) {
            // Only the client opens the editor screen.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ColorScreenOpener.open(pos));
        }
        // Both sides reach this line, and the result depends on the same flag that decides whether
        // the screen opens.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Picking this block gives a stack that carries the wall's current colours and decals.
     */
    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target,
                                       BlockGetter level, BlockPos pos, Player player) {
        ItemStack stack = super.getCloneItemStack(state, target, level, pos, player);
        // getColors and copyDecals return copies, so later changes to the stack never reach the
        // placed wall.
        if (level.m_7702_(pos) instanceof ColoredBlockEntity be) {
            applyToStack(stack, be.getColors(), be.copyDecals());
        }
        return stack;
    }

    // -----------------------------------------------------------------------
    // BlockEntity <-> ItemStack.
    //
    // The colours and decals ride in the item's block-entity tag, so a block
    // placed from the stack picks them up again.
    // -----------------------------------------------------------------------

    /** Writes the colour and decal state into an item stack's BlockEntity tag. */
    public static void applyToStack(ItemStack stack, int[] colors, List<DecalInstance> decals) {
        CompoundTag tag = new CompoundTag();
        // Cloned, so the tag never shares the caller's array.
        tag.m_128385_(ColoredBlockEntity.KEY_COLORS, colors.clone());
        tag.m_128365_(DecalInstance.NBT_KEY, DecalInstance.saveList(decals));
        BlockItem.m_186338_(stack, ModBlockEntities.COLORED_WALL.get(), tag);
    }

    /** The colours carried by an item stack, or the defaults. */
    public static int[] colorsFromStack(ItemStack stack) {
        // Starts from the defaults, so zones missing from a shorter stored array keep their
        // default. Stored entries past the table are ignored. Each value is masked to RGB, e.g.
        // 0xFF123456 becomes 0x123456.
        int[] colors = ColoredBlockEntity.DEFAULT_COLORS.clone();
        CompoundTag tag = BlockItem.m_186336_(stack);
        if (tag != null && tag.m_128441_(ColoredBlockEntity.KEY_COLORS)) {
            int[] stored = tag.m_128465_(ColoredBlockEntity.KEY_COLORS);
            for (int i = 0; i < colors.length && i < stored.length; i++) {
                colors[i] = stored[i] & 0xFFFFFF;
            }
        }
        return colors;
    }

    /** The decal stack carried by an item stack, or an empty list. */
    public static List<DecalInstance> decalsFromStack(ItemStack stack) {
        CompoundTag tag = BlockItem.m_186336_(stack);
        if (tag != null && tag.m_128441_(DecalInstance.NBT_KEY)) {
            return DecalInstance.sanitise(
                    DecalInstance.loadList(tag.m_128437_(DecalInstance.NBT_KEY, DecalInstance.NBT_TYPE_COMPOUND)));
        }
        // A fresh mutable list is returned even when the stack holds no decals.
        return new ArrayList<>();
    }
}
