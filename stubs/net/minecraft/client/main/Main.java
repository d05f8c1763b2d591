// Stand-in for the host (Minecraft): the launcher. Loads the mods on the class path, starts a world in the
// given folder, lets one player join and prints what the mods registered.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    private Main() {}

    /** Arguments: the game folder, then the world folder. */
    public static void main(String[] args) throws Exception {
        // Exactly two positional arguments are taken, and any other count exits with status 2;
        // Minecraft's launcher reads named options instead.
        if (args.length != 2) {
            System.err.println("usage: Main <game folder> <world folder>");
            System.exit(2);
        }
        Game.start(Path.of(args[0]));
        System.out.println("mods: " + ModLoader.modIds());
        for (Map.Entry<ResourceLocation, Block> e : ForgeRegistries.BLOCKS.entries()) {
            if (!e.getKey().m_135827_().equals("minecraft")) System.out.println("block " + e.getKey());
        }
        for (Map.Entry<ResourceLocation, Item> e : ForgeRegistries.ITEMS.entries()) System.out.println("item " + e.getKey());
        for (Map.Entry<ResourceLocation, BlockEntityType<?>> e : ForgeRegistries.BLOCK_ENTITY_TYPES.entries()) {
            System.out.println("block entity type " + e.getKey() + " for " + e.getValue().validBlocks().stream()
                    .map(b -> ForgeRegistries.BLOCKS.getKey(b).toString()).sorted().collect(Collectors.joining(", ")));
        }
        for (Map.Entry<ResourceLocation, CreativeModeTab> e : Registries.f_279569_.entries()) {
            System.out.println("creative tab " + e.getKey() + " \"" + e.getValue().getDisplayName().getString() + "\": "
                    + e.getValue().displayItems().stream().map(i -> ForgeRegistries.ITEMS.getKey(i).toString()).collect(Collectors.joining(", ")));
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("channel " + channel.name() + " version " + channel.version());
            for (SimpleChannel.Message<?> m : channel.messages()) {
                System.out.println("  message " + m.id() + " " + m.type().getSimpleName() + " " + m.direction());
            }
        }
        // The world starts, one player joins and the server stops at once, with no game loop,
        // unlike Minecraft's client.
        Game.startServer(Path.of(args[1]), false);
        System.out.println("player " + Game.join("Player", 0).m_36316_().getName() + " joined the world in " + args[1]);
        Game.stopServer();
    }
}
