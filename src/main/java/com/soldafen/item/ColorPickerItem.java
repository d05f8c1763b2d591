/*
 * Keeps a copy of a wall's visuals in the stack's tag under KEY_PICKED, then writes it onto
 * another wall when used. A left-click handled in ModEvents calls copyFrom, useOn reads the
 * compound back through applyVisuals on the server, and hasStyle decides both whether use applies
 * anything and which tooltip shows.
 */
package com.soldafen.item;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.decal.DecalInstance;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Color Picker: left-click a <em>wall</em> to lift its whole style (paint + decals),
 * then right-click another wall to apply it.
 */
public class ColorPickerItem extends Item {
    private static final String KEY_PICKED = "Picked";

    public ColorPickerItem(Properties props) {
        super(props);
    }

    /**
     * True only when the stack has a tag that holds KEY_PICKED, so a fresh picker with no tag at
     * all reads as empty.
     */
    public static boolean hasStyle(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(KEY_PICKED);
    }

    /** Lift a wall's style into {@code stack} (server-side). */
    public static void copyFrom(ItemStack stack, ColoredBlockEntity be, Player player, Level level) {
        // Replaces any style picked earlier; the stored compound is whatever writeVisuals puts
        // into the fresh tag.
        stack.m_41784_().m_128365_(KEY_PICKED, be.writeVisuals(new CompoundTag()));
        int decalCount = be.getDecals().size();
        // The count comes from the live block entity, so a wall with three decals reports 3 in the
        // action-bar message.
        player.m_5661_(Component.m_237110_("message.soldafen.style_copied", decalCount), true);
        level.m_5594_(null, be.m_58899_(), SoundEvents.f_11770_, SoundSource.PLAYERS,
                0.6f, 1.6f);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();
        BlockState state = level.m_8055_(ctx.m_8083_());

        if (!(state.m_60734_() instanceof ColoredWallBlock)) {
            return InteractionResult.PASS;
        }
        if (!hasStyle(stack)) {
            if (player != null && !level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.soldafen.style_empty"), true);
            }
            // With an empty picker, only the server sends the message, and the result is SUCCESS
            // on the client and CONSUME on the server.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // The client stops here; only the server changes the block entity.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (level.m_7702_(ctx.m_8083_()) instanceof ColoredBlockEntity be) {
            // hasStyle above has already confirmed that the tag and the key exist before this
            // read.
            be.applyVisuals(stack.m_41783_().m_128469_(KEY_PICKED));
            if (player != null) {
                player.m_5661_(Component.m_237115_("message.soldafen.style_applied"), true);
            }
            level.m_5594_(null, ctx.m_8083_(), SoundEvents.f_144133_, SoundSource.PLAYERS,
                    0.6f, 1.2f);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (hasStyle(stack)) {
            // Counts the DecalInstance list inside the saved compound rather than the wall it came
            // from, so it shows what will be applied.
            int decals = stack.m_41783_().m_128469_(KEY_PICKED).m_128437_(DecalInstance.NBT_KEY, DecalInstance.NBT_TYPE_COMPOUND).size();
            tooltip.add(Component.m_237110_("tooltip.soldafen.picker_loaded", decals).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.soldafen.picker_empty").m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237115_("tooltip.soldafen.picker_usage").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
