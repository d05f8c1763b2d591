package com.soldafen;

import com.soldafen.network.ModNetwork;
import com.soldafen.registry.ModBlockEntities;
import com.soldafen.registry.ModBlocks;
import com.soldafen.registry.ModCreativeTabs;
import com.soldafen.registry.ModItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Entry point for mod id "soldafen": hands the deferred registers to the mod event bus and registers
 * the network messages.
 */
@Mod("soldafen")
public final class SoldafenMod {

    public SoldafenMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each register fills when the bus fires its registry's event, blocks before items and
        // block entity types, so their suppliers can resolve the blocks.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        // Called exactly once, so the message ids stay 0 to 5.
        ModNetwork.register();
    }
}
