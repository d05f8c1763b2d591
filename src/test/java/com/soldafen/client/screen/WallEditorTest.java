/*
 * Tests the wall colour screen and the update packet it sends. Each test starts a world and places
 * a wall at POS, then opens the screen by right-clicking with the wall editor or by openEditor.
 * Picker clicks, hex typing and buttons are checked against both the server block entity
 * (serverWall) and the client one (clientWall). The last test sends UpdateBlockPacket directly to
 * check which updates the server accepts.
 */
package com.soldafen.client.screen;

import static com.soldafen.TestHost.clickText;
import static com.soldafen.TestHost.clientWall;
import static com.soldafen.TestHost.mc;
import static com.soldafen.TestHost.openEditor;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.serverWall;
import static com.soldafen.TestHost.shown;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.decal.DecalInstance;
import com.soldafen.network.ModNetwork;
import com.soldafen.network.UpdateBlockPacket;
import com.soldafen.registry.ModItems;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WallEditorTest {
    private static final BlockPos POS = new BlockPos(2, 64, 0);
    /** Where the 640x360 editor lays out the picker square and the hex box. */
    private static final int PICKER_X = 93;
    private static final int PICKER_Y = 121;
    private static final int HEX_X = 93;
    private static final int HEX_Y = 229;

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    private static void typeHex(String hex) {
        // Clicks 5 pixels inside the hex box and replaces its text; the colour applies at once,
        // with no release or Done needed.
        TestHost.retype(HEX_X + 5, HEX_Y + 5, hex);
    }

    @Test
    void wallEditorOpensTheEditorWithTheWallsStateAndOtherItemsPass(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        // The server state is seeded before the screen opens, so the screen must read colour 0 and
        // a single cracks decal from the wall.
        int[] colors = serverWall(POS).getColors();
        colors[0] = 0x336699;
        serverWall(POS).setColors(colors);
        serverWall(POS).setDecals(new ArrayList<>(List.of(new DecalInstance("cracks"))));

        Game.hold(new ItemStack(ModItems.WALL_EDITOR.get()));
        // With the wall editor held, the two results are SUCCESS and CONSUME and the colour screen
        // opens.
        InteractionResult[] results = Game.rightClick(POS);
        assertEquals(InteractionResult.SUCCESS, results[0]);
        assertEquals(InteractionResult.CONSUME, results[1]);
        assertInstanceOf(ColorEditScreen.class, mc().f_91080_);
        List<String> shown = shown();
        assertTrue(shown.contains("#336699"), shown.toString());
        // The decal appears by its display name "Cracks", listed before the "INACTIVE" label.
        assertTrue(shown.indexOf("Cracks") < shown.indexOf("INACTIVE"), shown.toString());

        mc().m_91152_(null);
        // Holding any other item, here the wall block item, passes on both and opens nothing.
        Game.hold(new ItemStack(ModItems.COLORED_WALL.get()));
        results = Game.rightClick(POS);
        assertEquals(InteractionResult.PASS, results[0]);
        assertEquals(InteractionResult.PASS, results[1]);
        assertNull(mc().f_91080_);
    }

    @Test
    void pickerDragAndHexTypingRecolourTheWallOnBothSides(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        openEditor(POS);

        Game.click(PICKER_X + 95, PICKER_Y);
        Game.drag(PICKER_X + 95, PICKER_Y + 48);
        assertEquals(0xFFFFFF, serverWall(POS).getColor(0), "a picker drag sends on release only");
        Game.release(PICKER_X + 95, PICKER_Y + 48);
        // The expected colour is hue 0, saturation 1 and brightness 1 - 48/95 = 47/95, about
        // 0.495; HSBtoRGB rounds 0.495 * 255 to 126, giving 0x7E0000.
        int dragged = Color.HSBtoRGB(0f, 1f, 1f - 48f / 95f) & 0xFFFFFF;
        assertEquals(dragged, serverWall(POS).getColor(0));
        assertEquals(dragged, clientWall(POS).getColor(0));

        typeHex("#1A2B3C");
        assertEquals(0x1A2B3C, serverWall(POS).getColor(0));
        assertEquals(0x1A2B3C, clientWall(POS).getColor(0));
        assertTrue(shown().contains("#1A2B3C"));
    }

    @Test
    void tileBlockSwitchesBetweenLightAndDarkTiles(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.TILE_BLOCK);
        openEditor(POS);
        // A tile block opens on its light channel at #E8E8E8; Dark Tiles switches to #353535. Each
        // hex entry then goes to the selected channel only, and BODY keeps its white default.
        assertTrue(shown().contains("#E8E8E8"));
        clickText("Dark Tiles");
        assertTrue(shown().contains("#353535"));
        typeHex("#010203");
        clickText("Light Tiles");
        typeHex("#040506");
        assertEquals(0x010203, serverWall(POS).getColor(ColoredBlockEntity.TILE_BLOCK_DARK));
        assertEquals(0x040506, serverWall(POS).getColor(ColoredBlockEntity.TILE_BLOCK_LIGHT));
        assertEquals(0xFFFFFF, serverWall(POS).getColor(ColoredBlockEntity.BODY));
    }

    @Test
    void resetTakesTwoClicksAndDoneClosesAndSends(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        serverWall(POS).setColors(new int[]{0x111111, 0x222222});
        serverWall(POS).setDecals(new ArrayList<>(List.of(new DecalInstance("dirt"))));
        openEditor(POS);

        // The first RESET only arms it, so the colours are unchanged.
        clickText("RESET");
        assertEquals(0x111111, serverWall(POS).getColor(0));
        // After the click outside at (1,1) the label reads RESET again; the second press then
        // shows "Confirm Reset?".
        Game.click(1, 1);
        clickText("RESET");
        clickText("Confirm Reset?");
        // Confirming restores DEFAULT_COLORS and clears decals on both sides.
        assertArrayEquals(ColoredBlockEntity.DEFAULT_COLORS, serverWall(POS).getColors());
        assertTrue(serverWall(POS).getDecals().isEmpty());
        assertTrue(clientWall(POS).getDecals().isEmpty());

        // The bottom-left picker corner is black, and the press is never released, so the colour
        // reaches the server only because Done sends it.
        Game.click(PICKER_X, PICKER_Y + 95);
        clickText("Done");
        assertNull(mc().f_91080_);
        assertEquals(0x000000, serverWall(POS).getColor(0));
    }

    @Test
    void serverAppliesUpdatesOnlyToWallsWithinEightBlocks(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        BlockPos stone = new BlockPos(3, 64, 0);
        Game.setBlock(stone, Blocks.STONE);
        int[] red = new int[]{0xFF0000};

        // Taking the block centre (2.5, 64.5, 0.5), z 8.6 puts the player 8.1 away, beyond eight,
        // so the update is dropped; z 8.4 gives 7.9 and is accepted.
        Game.moveTo(2.5, 64.5, 8.6);
        ModNetwork.CHANNEL.sendToServer(new UpdateBlockPacket(POS, red, new ArrayList<>()));
        assertEquals(0xFFFFFF, serverWall(POS).getColor(0));

        Game.moveTo(2.5, 64.5, 8.4);
        // Updates aimed at a non-wall block or at y 400 are ignored; the stone stays stone.
        ModNetwork.CHANNEL.sendToServer(new UpdateBlockPacket(stone, red, new ArrayList<>()));
        ModNetwork.CHANNEL.sendToServer(new UpdateBlockPacket(new BlockPos(2, 400, 0), red, new ArrayList<>()));
        assertEquals(Blocks.STONE, Game.server().overworld().m_8055_(stone).m_60734_());
        // A one-entry colour array replaces only colour 0, and colour 1 keeps its default; the
        // decal list reaches the client.
        ModNetwork.CHANNEL.sendToServer(new UpdateBlockPacket(POS, red, new ArrayList<>(List.of(new DecalInstance("cracks")))));
        assertEquals(0xFF0000, serverWall(POS).getColor(0));
        assertEquals(ColoredBlockEntity.DEFAULT_COLORS[1], serverWall(POS).getColor(1));
        assertEquals(1, clientWall(POS).getDecals().size());
    }
}
