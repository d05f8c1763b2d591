/*
 * Starts the game in a temporary folder and checks what loading the mod leaves behind: the six
 * wall blocks and their items, the two tools, the wall block entity type, the creative tab order
 * and the network channel. A second test adds a decal type whose model is not shipped, runs the
 * decal model check and reads what it writes to System.err. Both tests call Game.start first,
 * because nothing is registered before it.
 */
package com.soldafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.client.ClientRenderers;
import com.soldafen.client.DecalRenderer;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;
import com.soldafen.network.ModNetwork;
import com.soldafen.registry.ModBlockEntities;
import com.soldafen.registry.ModBlocks;
import com.soldafen.registry.ModCreativeTabs;
import com.soldafen.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.main.Game;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {

    @Test
    void loadRegistersWallsToolsBlockEntityTabAndChannel(@TempDir Path tmp) {
        Game.start(tmp);
        // The tab check below compares against this same list in this order, so adding a wall
        // means changing both.
        List<String> walls = List.of("colored_wall", "small_brick_wall", "large_brick_wall", "wood_wall", "vertical_wood_wall", "tile_block");
        for (String wall : walls) {
            var block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("soldafen", wall));
            // The item each block returns from m_5456_ must be the very object registered under
            // the same id, which shows that block and item registration agree.
            assertSame(block.m_5456_(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("soldafen", wall)));
        }
        assertSame(ModItems.WALL_EDITOR.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("soldafen", "wall_editor")));
        assertSame(ModItems.COLOR_PICKER.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("soldafen", "color_picker")));
        // The wall block entity type must accept exactly the blocks in ModBlocks.WALLS, no more
        // and no fewer.
        assertEquals(ModBlocks.WALLS.stream().map(RegistryObject::get).collect(Collectors.toSet()),
                ModBlockEntities.COLORED_WALL.get().validBlocks());

        List<Item> tab = ModCreativeTabs.MAIN.get().displayItems();
        // The first six tab entries must be the walls in the order of walls, compared by their
        // registry path; entries six and seven must be the editor and then the picker.
        assertEquals(walls, tab.subList(0, 6).stream().map(i -> ForgeRegistries.ITEMS.getKey(i).m_135815_()).toList());
        assertEquals(List.of(ModItems.WALL_EDITOR.get(), ModItems.COLOR_PICKER.get()), tab.subList(6, 8));

        SimpleChannel channel = ModNetwork.CHANNEL;
        assertEquals("2", channel.version());
        // The list pins the id, the class and the direction of all six messages in order, so the
        // id values depend on the order they are registered in.
        assertEquals(List.of("0 UpdateBlockPacket PLAY_TO_SERVER", "1 UploadDecalPacket PLAY_TO_SERVER",
                        "2 RequestDecalPacket PLAY_TO_SERVER", "3 DeliverDecalPacket PLAY_TO_CLIENT",
                        "4 ServerDecalManifestPacket PLAY_TO_CLIENT", "5 RemoveServerDecalPacket PLAY_TO_SERVER"),
                channel.messages().stream().map(m -> m.id() + " " + m.type().getSimpleName() + " " + m.direction()).toList());
        assertEquals(NetworkDirection.PLAY_TO_SERVER, channel.messages().get(0).direction());
    }

    @Test
    void modelCheckLogsEveryDecalModelBakedOrNot(@TempDir Path tmp) {
        var mc = Game.start(tmp);
        // The type points at a model that is not shipped, so its bake check must report a failure
        // while every shipped decal model still reports success.
        DecalType missing = new DecalType("test_missing", "Missing", new String[]{"On"},
                new ResourceLocation[]{new ResourceLocation("soldafen", "block/wall_not_shipped")},
                new ResourceLocation[]{new ResourceLocation("soldafen", "textures/block/cracks.png")},
                new int[0], new String[0], false, false);
        DecalTypes.addCustom(missing);
        String log = captureErr(() -> ClientRenderers.verifyDecalModels(new ModelEvent.BakingCompleted(mc.m_91304_())));
        // The type is removed again so it does not stay registered for later tests that run in the
        // same JVM.
        DecalTypes.removeCustom(missing.id);

        assertTrue(log.contains("decal model soldafen:block/wall_not_shipped did NOT bake"), log);
        for (ResourceLocation id : DecalRenderer.allModels()) {
            if (id.m_135815_().equals("block/wall_not_shipped")) continue;
            // The (?s) flag lets .* span the log's lines; the quad count must be positive and the
            // sprite must lie under soldafen:block/decal/.
            assertTrue(log.matches("(?s).*decal model " + id + " baked ok, [1-9]\\d* quads, sprite=soldafen:block/decal/.*"), id.toString());
        }
    }

    private static String captureErr(Runnable r) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush sends each line to the buffer at once, and the finally block restores the real
        // stream even when the runnable throws.
        System.setErr(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
