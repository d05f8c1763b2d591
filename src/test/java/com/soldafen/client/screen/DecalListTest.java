/*
 * Drives the wall editor's decal list and edit panel with mouse clicks and checks which decals the
 * server wall ends up with. Rows are found by their drawn label after being scrolled fully into
 * the box, and the row buttons sit at fixed distances from the box's right edge. The first test
 * covers adding, variant cycling, reordering, removing, hiding from the tray and scrolling. The
 * second edits the colour, sliders, faces and shadow of built-in decals and the groups of a custom
 * decal, then repaints it.
 */
package com.soldafen.client.screen;

import static com.soldafen.TestHost.mc;
import static com.soldafen.TestHost.openEditor;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.serverWall;
import static com.soldafen.TestHost.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.client.CustomDecals;
import com.soldafen.client.DecalLibrary;
import com.soldafen.decal.DecalInstance;
import com.soldafen.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecalListTest {
    private static final BlockPos POS = new BlockPos(0, 64, 2);
    /** The 640x360 editor's decal box and its row buttons. */
    private static final int DECAL_X = 371;
    private static final int DECAL_Y = 121;
    /**
     * The box is 176 px wide, so each button is placed by its distance from the right edge.
     */
    private static final int DOWN_X = DECAL_X + 176 - 46;
    private static final int MINUS_X = DECAL_X + 176 - 72;
    private static final int EDIT_X = DECAL_X + 176 - 32;

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    /** The top of the decal row named name, scrolling the list until the whole row shows. */
    private static int rowY(String name) {
        // Scrolling 50 notches up reaches the top first; the loop then steps down one notch at a
        // time, at most 40 times.
        Game.scroll(DECAL_X + 5, DECAL_Y + 5, 50);
        for (int notch = 0; notch < 40; notch++) {
            for (GuiGraphics.Text t : Game.renderScreen(0, 0).texts) {
                int y = t.y() - 3;
                // A label sits 3 px below its row's top and 25 px into the box; a row is 22 px
                // tall and must fit inside the 162 px box, so clicks never land on a clipped row.
                if (t.text().equals(name) && t.x() == DECAL_X + 25 && y >= DECAL_Y && y + 22 <= DECAL_Y + 162) return y;
            }
            Game.scroll(DECAL_X + 5, DECAL_Y + 5, -1);
        }
        throw new AssertionError("no decal row " + name);
    }

    private static void clickRow(String name) {
        Game.click(DECAL_X + 30, rowY(name) + 5);
    }

    private static List<String> serverDecals() {
        return serverWall(POS).getDecals().stream().map(d -> d.typeId + ":" + d.variant()).toList();
    }

    /** The edit panel row at index i, clicked at x. */
    private static void clickEditRow(int i, int x, int dy) {
        // Edit rows are 26 px apart; the release after the press also ends any slider drag.
        Game.click(x, DECAL_Y + i * 26 + dy);
        Game.release(x, DECAL_Y + i * 26 + dy);
    }

    @Test
    void rowClicksCycleVariantsArrowsReorderMinusHidesAndTheListScrolls(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        openEditor(POS);

        clickRow("Arcade Sparks");
        // Adding Arcade Sparks also adds spark_shadow ahead of it, and a second click removes
        // both.
        assertEquals(List.of("spark_shadow:0", "arcade_sparks:0"), serverDecals());
        clickRow("Arcade Sparks");
        assertEquals(List.of(), serverDecals());

        clickRow("Tile");
        assertEquals(List.of("tile:0"), serverDecals());
        clickRow("Tile");
        clickRow("Tile");
        // Each further click steps to the next variant, and the click after variant 2 removes the
        // tile.
        assertEquals(List.of("tile:2"), serverDecals());
        assertTrue(shown().contains("Down"));
        clickRow("Cracks");
        assertEquals(List.of("tile:2", "cracks:0"), serverDecals());
        // Down on the later row moves cracks ahead of tile in the list.
        Game.click(DOWN_X + 5, rowY("Cracks") + 5);
        assertEquals(List.of("cracks:0", "tile:2"), serverDecals());
        clickRow("Tile");
        assertEquals(List.of("cracks:0"), serverDecals());

        Game.click(MINUS_X + 5, rowY("Dirt") + 5);
        assertFalse(shown().contains("Dirt"));
        // Minus hides Dirt and writes it to the tray file; the next line puts it back.
        assertEquals(List.of("dirt"), Files.readAllLines(tmp.resolve("game/soldafen/tray_hidden.txt")));
        DecalLibrary.setInTray("dirt", true);

        Game.scroll(DECAL_X + 5, DECAL_Y + 5, 50);
        assertFalse(shown().contains("Fredbear Stripes"));
        int before = TestHost.text("ACTIVE").y();
        Game.scroll(DECAL_X + 5, DECAL_Y + 5, -1);
        // One notch moves the list by 16 px.
        assertEquals(before - 16, TestHost.text("ACTIVE").y());
        Game.scroll(DECAL_X + 5, DECAL_Y + 5, -50);
        assertTrue(shown().contains("Fredbear Stripes"));
    }

    @Test
    void editPanelDrivesZonesSlidersFacesShadowGroupsAndRepaint(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        openEditor(POS);

        Game.click(EDIT_X + 5, rowY("Cracks") + 5);
        assertEquals(List.of("cracks:0"), serverDecals());
        // Edit adds cracks when it is absent and opens its panel, which shows zone 23's colour.
        assertTrue(shown().contains("#606060"));
        // The hex box at (98, 234) sets the colour of the selected zone or group.
        TestHost.retype(98, 234, "#ABCDEF");
        assertEquals(0xABCDEF, serverWall(POS).getColor(23));
        clickEditRow(1, DECAL_X + 6 + 80, 15);
        // Sliders span 161 px from DECAL_X + 6, so a click 80 px in gives opacity 80/161.
        assertEquals(80f / 161f, serverWall(POS).getDecals().get(0).opacity(), 1e-6);
        // Face buttons start at DECAL_X + 86 and are 14 px apart, so this click hits face 2.
        clickEditRow(2, DECAL_X + 86 + 2 * 14 + 5, 9);
        assertFalse(serverWall(POS).getDecals().get(0).showsFace(2));
        // Clicking (103, 96) leaves the panel and returns to the list.
        Game.click(103, 96);
        assertTrue(shown().contains("Decals"));

        Game.click(EDIT_X + 5, rowY("Arcade Sparks") + 5);
        clickEditRow(1, DECAL_X + 30, 5);
        assertTrue(shown().contains("#FFE237"));
        // Row 5 is the shadow's opacity slider; it sets spark_shadow, which sits at index 1 after
        // cracks.
        clickEditRow(5, DECAL_X + 6 + 40, 15);
        assertEquals("spark_shadow", serverWall(POS).getDecals().get(1).typeId);
        assertEquals(40f / 161f, serverWall(POS).getDecals().get(1).opacity(), 1e-6);
        Game.click(103, 96);

        int[] pixels = new int[256];
        byte[] groups = new byte[256];
        for (int i = 0; i < 32; i++) {
            pixels[i] = 0xFF202020;
            // Bytes 1 and 3 are labelled "Group 1" and "Group 3", and the instance stores byte 3
            // as group index 2.
            groups[i] = (byte) (i < 16 ? 1 : 3);
        }
        String id = CustomDecals.save("grouped", pixels, groups, null);
        Game.scroll(DECAL_X + 5, DECAL_Y + 5, -50);
        Game.click(EDIT_X + 5, rowY("grouped") + 5);
        List<String> rows = shown();
        assertTrue(rows.containsAll(List.of("Group 1", "Group 3", "Group opacity", "Group glow", "Opacity", "Faces", "Repaint")), rows.toString());
        clickEditRow(1, DECAL_X + 30, 5);
        TestHost.retype(98, 234, "#00FF00");
        clickEditRow(2, DECAL_X + 6 + 161, 15);
        clickEditRow(3, DECAL_X + 6 + 80, 15);
        DecalInstance custom = serverWall(POS).getDecals().stream().filter(d -> d.typeId.equals(id)).findFirst().orElseThrow();
        assertEquals(0x00FF00, custom.groupColor(2));
        assertEquals(1f, custom.groupOpacity(2), 1e-6);
        assertEquals(80f / 161f, custom.groupEmission(2), 0.003);
        clickEditRow(6, DECAL_X + 30, 5);
        assertInstanceOf(DecalPaintScreen.class, mc().f_91080_);
        // One click on the paint canvas changes the art before it is saved.
        Game.click(313 + 6, 82 + 6);
        TestHost.clickText("Save");
        // The repainted art gets a new id and replaces the old entry under the same name, so the
        // library still holds one decal and the folder holds only grouped.png and grouped.groups.
        assertFalse(CustomDecals.isLibraryDecal(id));
        assertEquals(1, CustomDecals.ids().size());
        Path folder = tmp.resolve("game/soldafen/decals");
        assertEquals(List.of("grouped.groups", "grouped.png"), Files.list(folder).map(f -> f.getFileName().toString()).sorted().toList());
    }
}
