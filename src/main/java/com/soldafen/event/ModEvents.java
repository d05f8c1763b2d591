package com.soldafen.event;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.item.ColorPickerItem;
import com.soldafen.registry.ModItems;
import com.soldafen.server.ServerDecalSync;
import com.soldafen.server.WorldDecals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handlers are registered through this annotation for mod id "soldafen", so each one must stay
 * static.
 */
@Mod.EventBusSubscriber(modid = "soldafen")
public final class ModEvents {
    private ModEvents() {
    }

    /**
     * With the Color Picker in hand, left-clicking a wall lifts its whole style;
     * the click itself is cancelled so the block is not broken.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(ModItems.COLOR_PICKER.get())) {
            return;
        }
        // Cancelled before the action check so every phase of a left-click with the picker is
        // blocked, not only START. Otherwise a held click could still break the wall.
        event.setCanceled(true);
        // The style is copied once per click, on START only.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        Player player = event.getEntity();
        Level level = player.m_9236_();
        // The copy runs only when f_46443_ is false.
        if (level.f_46443_) {
            return;
        }
        BlockState state = level.m_8055_(event.getPos());
        // Both the block and its block entity must match. A wall whose block entity is not a
        // ColoredBlockEntity is ignored.
        if (state.m_60734_() instanceof ColoredWallBlock
                && level.m_7702_(event.getPos()) instanceof ColoredBlockEntity be) {
            ColorPickerItem.copyFrom(stack, be, player, level);
        }
    }

    /** Load the per-world decal store. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        WorldDecals.init(event.getServer());
    }

    /** Drop the store handle when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        WorldDecals.clear();
    }

    /** Give a joining player the decal catalogue plus their management rights. */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The manifest can only be sent to a ServerPlayer; other entity types get nothing.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerDecalSync.sendManifestTo(player);
        }
    }
}
