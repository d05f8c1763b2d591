/*
 * Exercises the decal paint screen through simulated input. Before each test a world is started, a
 * wall placed, the editor opened and New clicked. The canvas is a 16x16 grid of 12-pixel cells at
 * fixed coordinates: cell, stroke and button turn grid positions and labels into clicks, and
 * canvas reads the rendered fills back into a 256-entry colour array indexed cy * 16 + cx. The
 * first test chains the tools, so each step depends on the canvas the previous one left. The
 * second checks saving, the written PNG and groups files, type registration, the update to the
 * wall, and Cancel.
 */
package com.soldafen.client.screen;

import static com.soldafen.TestHost.clickText;
import static com.soldafen.TestHost.mc;
import static com.soldafen.TestHost.openEditor;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.serverWall;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.client.CustomDecals;
import com.soldafen.decal.DecalHash;
import com.soldafen.decal.DecalTypes;
import com.soldafen.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PaintScreenTest {
    private static final BlockPos POS = new BlockPos(0, 64, -2);
    /** The 640x360 paint screen: canvas, picker, size buttons, group chips. */
    private static final int GRID_X = 313;
    private static final int GRID_Y = 82;
    private static final int PICKER_X = 135;
    private static final int PICKER_Y = 82;
    /**
     * The colour a fresh canvas paints with before any colour is picked, as the first cell
     * assertion shows.
     */
    private static final int RED = 0xFFE0473C;

    @TempDir
    Path tmp;

    @BeforeEach
    void openPaintScreen() throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        openEditor(POS);
        clickText("New");
        assertInstanceOf(DecalPaintScreen.class, mc().f_91080_);
    }

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    private static void cell(int cx, int cy) {
        // Clicks the centre of a cell; for example cell (5,5) is at x 313 + 60 + 6 = 379, y 82 +
        // 60 + 6 = 148.
        Game.click(GRID_X + cx * 12 + 6, GRID_Y + cy * 12 + 6);
        Game.release(GRID_X + cx * 12 + 6, GRID_Y + cy * 12 + 6);
    }

    /** Presses on the first cell, drags over the others, releases on the last. */
    private static void stroke(int... xy) {
        // Arguments are x,y pairs, so there must be an even count of at least two.
        Game.click(GRID_X + xy[0] * 12 + 6, GRID_Y + xy[1] * 12 + 6);
        for (int i = 2; i < xy.length; i += 2) Game.drag(GRID_X + xy[i] * 12 + 6, GRID_Y + xy[i + 1] * 12 + 6);
        Game.release(GRID_X + xy[xy.length - 2] * 12 + 6, GRID_Y + xy[xy.length - 1] * 12 + 6);
    }

    private static void button(String label) {
        clickText(label);
    }

    /** The canvas as drawn: the fill over each cell's checker square, or 0. */
    private static int[] canvas() {
        int[] out = new int[256];
        boolean[] checker = new boolean[256];
        for (GuiGraphics.Fill f : Game.renderScreen(0, 0).fills) {
            int cx = (f.x1() - GRID_X) / 12;
            int cy = (f.y1() - GRID_Y) / 12;
            // The alignment checks also reject fills just left of or above the grid, whose offset
            // division truncates to 0.
            if (f.x2() - f.x1() != 12 || f.y2() - f.y1() != 12 || (f.x1() - GRID_X) % 12 != 0 || (f.y1() - GRID_Y) % 12 != 0
                    || cx < 0 || cx > 15 || cy < 0 || cy > 15) continue;
            if (checker[cy * 16 + cx]) out[cy * 16 + cx] = f.color();
            checker[cy * 16 + cx] = true;
        }
        return out;
    }

    private static int count(int[] pixels, int color) {
        int n = 0;
        for (int p : pixels) if (p == color) n++;
        return n;
    }

    @Test
    void toolsPaintEraseFillShadeMoveAndUndo() {
        cell(0, 0);
        assertEquals(RED, canvas()[0]);
        // This size button makes one click cover 25 cells: the red count goes from 1 to 26.
        Game.click(291 + 7, 214 + 7);
        cell(5, 5);
        assertEquals(26, count(canvas(), RED));
        // Erase at the same size clears those 25, leaving only the first cell.
        button("Erase");
        cell(5, 5);
        assertEquals(1, count(canvas(), RED));

        // Picks the colour at the picker's far corner, which the later counts show is opaque
        // black.
        Game.click(PICKER_X + 95, PICKER_Y + 95);
        Game.release(PICKER_X + 95, PICKER_Y + 95);
        button("Brush");
        // The other size button makes the column-8 stroke paint only 16 cells, one per row,
        // splitting the canvas in two.
        Game.click(259 + 7, 214 + 7);
        stroke(8, 0, 8, 1, 8, 2, 8, 3, 8, 4, 8, 5, 8, 6, 8, 7, 8, 8, 8, 9, 8, 10, 8, 11, 8, 12, 8, 13, 8, 14, 8, 15);
        button("Pick");
        cell(0, 0);
        // Area fill stops at the black column: columns 0 to 7 become red (8 * 16 = 128), and cell
        // 9, in column 9 of row 0, stays empty.
        button("Area");
        cell(3, 3);
        int[] filled = canvas();
        assertEquals(8 * 16, count(filled, RED));
        assertEquals(16, count(filled, 0xFF000000));
        assertEquals(0, filled[9]);
        button("Pick");
        cell(8, 0);
        // All fills the empty right-hand side: its 7 columns give 112 black cells, plus the
        // 16-cell line, for 128.
        button("All");
        cell(12, 3);
        assertEquals(8 * 16, count(canvas(), 0xFF000000));
        assertEquals(8 * 16, count(canvas(), RED));

        // After this click, Dark moves each channel of RED about halfway to black (E0 to 71, 3C to
        // 1E) and Light about halfway to white (E0 to EF).
        Game.click(135 + 57, 235);
        Game.release(135 + 57, 235);
        button("Dark");
        cell(0, 0);
        button("Light");
        cell(1, 0);
        int[] shaded = canvas();
        assertEquals(0xFF71241E, shaded[0]);
        assertEquals(0xFFEFA29D, shaded[1]);

        button("Select");
        // Selects the 2x2 block at (0,0), then drags it two rows down, leaving (0,0) empty.
        stroke(0, 0, 1, 1);
        stroke(0, 0, 0, 2);
        int[] moved = canvas();
        assertEquals(0, moved[0]);
        assertEquals(0xFF71241E, moved[2 * 16]);
        // With shift held the drag copies instead of moving, so rows 2 and 4 both hold the dark
        // cell; shift is reset so later clicks are unaffected.
        mc().shiftDown = true;
        stroke(0, 2, 0, 4);
        mc().shiftDown = false;
        int[] copied = canvas();
        assertEquals(0xFF71241E, copied[2 * 16]);
        assertEquals(0xFF71241E, copied[4 * 16]);

        // These buttons step back and forward through history; Ctrl with key code 90 (Z) and 89
        // (Y) do the same.
        Game.click(313 + 5, 296 + 5);
        assertArrayEquals(moved, canvas());
        Game.click(361 + 5, 296 + 5);
        assertArrayEquals(copied, canvas());
        mc().controlDown = true;
        Game.key(90);
        assertArrayEquals(moved, canvas());
        Game.key(89);
        mc().controlDown = false;
        assertArrayEquals(copied, canvas());
        // Clear empties all 256 cells, and a single undo brings back the copied canvas.
        button("Clear");
        assertEquals(256, count(canvas(), 0));
        Game.click(313 + 5, 296 + 5);
        assertArrayEquals(copied, canvas());
    }

    @Test
    void saveWritesPngAndGroupsRegistersTheTypeAndAddsItToTheWall() throws Exception {
        button("Save");
        assertInstanceOf(DecalPaintScreen.class, mc().f_91080_, "a blank canvas cannot be saved");

        // Paints three red cells along row 0; the click that follows picks the fourth group chip,
        // 17 pixels apart, which assigns group 3.
        stroke(0, 0, 1, 0, 2, 0);
        Game.click(313 + 3 * 17 + 5, 278 + 5);
        cell(1, 0);
        // A press on empty cell (5,5) leaves its group at 0.
        cell(5, 5);
        // The name "My Art!" is saved as my_art_: lowercased, with the space and the "!" each
        // turned into an underscore.
        TestHost.retype(140, 205, "My Art!");
        button("Save");

        assertInstanceOf(ColorEditScreen.class, mc().f_91080_);
        Path folder = tmp.resolve("game/soldafen/decals");
        // The groups file holds one byte per cell, at index cy * 16 + cx.
        byte[] groups = Files.readAllBytes(folder.resolve("my_art_.groups"));
        assertEquals(3, groups[1]);
        assertEquals(0, groups[0]);
        assertEquals(0, groups[5 * 16 + 5]);
        int[] pixels = CustomDecals.readImage(folder.resolve("my_art_.png"));
        assertEquals(RED, pixels[2]);
        // The type id comes from the pixels and groups, so it matches what the save registered.
        String id = DecalHash.idFor(pixels, groups);
        assertNotNull(DecalTypes.byId(id));
        assertEquals("my_art_", DecalTypes.byId(id).name);
        // Saving also adds the new decal to the wall on the server.
        assertTrue(serverWall(POS).getDecals().stream().anyMatch(d -> d.typeId.equals(id)));

        clickText("New");
        cell(7, 7);
        TestHost.retype(140, 205, "plain");
        button("Save");
        assertTrue(Files.exists(folder.resolve("plain.png")));
        // Art with no group assignments writes a PNG but no .groups file.
        assertFalse(Files.exists(folder.resolve("plain.groups")));

        // Cancel discards the new art: the id list is unchanged and the colour screen is back.
        List<String> before = new ArrayList<>(CustomDecals.ids());
        clickText("New");
        cell(9, 9);
        button("Cancel");
        assertInstanceOf(ColorEditScreen.class, mc().f_91080_);
        assertEquals(before, CustomDecals.ids());
    }
}
