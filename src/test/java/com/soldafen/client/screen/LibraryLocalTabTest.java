/*
 * Drives the decal library's local tab end to end with simulated clicks on a 640x360 screen. A
 * world with one coloured wall is started, and a custom decal is saved from a 16x16 PNG before the
 * editor is opened and Library is clicked. Each row button is found by locating the row's label
 * text and offsetting from fixed column constants, so any change to the screen layout moves these
 * targets. The steps run in order and each depends on the state the previous one leaves: tray
 * toggle, upload, edit, open folder, two-click delete, then Done.
 */
package com.soldafen.client.screen;

import static com.soldafen.TestHost.clickText;
import static com.soldafen.TestHost.mc;
import static com.soldafen.TestHost.openEditor;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.client.CustomDecals;
import com.soldafen.client.DecalLibrary;
import com.soldafen.decal.DecalTypes;
import com.soldafen.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryLocalTabTest {
    private static final BlockPos POS = new BlockPos(-2, 64, 0);
    /** The 640x360 library screen's list and the buttons of a custom row. */
    private static final int LIST_X = 138;
    /**
     * Callers click 5 pixels inside each button's left edge, at the y that rowY gives plus 8.
     */
    private static final int UPLOAD_X = 359;
    private static final int EDIT_X = 414;
    private static final int DELETE_X = 486;

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    /**
     * Scrolls the list by -50 before reading the label, so the row is found at the same scroll
     * each time; the row top is 3 pixels above the text.
     */
    private static int rowY(String name) {
        Game.scroll(LIST_X + 5, 110, -50);
        return TestHost.text(name).y() - 3;
    }

    @Test
    void localTabTogglesTrayUploadsEditsOpensTheFolderAndDeletesOnTheSecondClick(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        Path png = tmp.resolve("import/mine.png");
        // A 16x16 image has 256 pixels; index 17 is x 1, y 1, the one coloured pixel the paint
        // screen must later draw.
        int[] art = new int[256];
        art[17] = 0xFF3366FF;
        TestHost.writePng(png, 16, art);
        // A 32-wide image makes readImage return null, which the next line checks.
        TestHost.writePng(tmp.resolve("import/wide.png"), 32, new int[1024]);
        assertNull(CustomDecals.readImage(tmp.resolve("import/wide.png")));
        // The returned id is what the tray, DecalTypes and the upload file name are all keyed by.
        String id = CustomDecals.save("mine", CustomDecals.readImage(png), new byte[256], null);
        Path folder = tmp.resolve("game/soldafen/decals");

        openEditor(POS);
        clickText("Library");
        assertInstanceOf(DecalLibraryScreen.class, mc().f_91080_);

        // A click near the row's left edge toggles tray membership; the first click hides the
        // decal and records its id in tray_hidden.txt.
        Game.click(LIST_X + 9, rowY("mine") + 9);
        assertFalse(DecalLibrary.isInTray(id));
        assertEquals(List.of(id), Files.readAllLines(tmp.resolve("game/soldafen/tray_hidden.txt")));
        Game.click(LIST_X + 9, rowY("mine") + 9);
        assertTrue(DecalLibrary.isInTray(id));

        // Upload writes a .decal file into the world folder, named by the id with its first seven
        // characters dropped.
        Game.click(UPLOAD_X + 5, rowY("mine") + 8);
        assertTrue(Files.exists(tmp.resolve("world/soldafen/decals/" + id.substring(7) + ".decal")));
        // Scrolls again before reading the shown text, so the row's new status label is on screen.
        Game.scroll(LIST_X + 5, 110, -50);
        assertTrue(shown().contains("On server"));

        Game.click(EDIT_X + 5, rowY("mine") + 8);
        assertInstanceOf(DecalPaintScreen.class, mc().f_91080_);
        // The paint screen opens preloaded: some fill in the render uses the colour from pixel 17.
        assertTrue(Game.renderScreen(0, 0).fills.stream().anyMatch(f -> f.color() == 0xFF3366FF));
        clickText("Save");
        // Saving unchanged art keeps exactly the same single id.
        assertEquals(List.of(id), CustomDecals.ids());
        Game.click(EDIT_X + 5, rowY("mine") + 8);
        // Clicks cell (0,0) of the paint canvas, which PaintScreenTest places at 313,82 with
        // 12-pixel cells, so the art changes and the next save yields a different id.
        Game.click(313 + 6, 82 + 6);
        clickText("Save");
        assertInstanceOf(DecalLibraryScreen.class, mc().f_91080_);
        assertNull(DecalTypes.byId(id));
        // The edit retired the old id, so the new one is read back; the library still holds one
        // decal and one PNG, mine.png.
        id = CustomDecals.ids().get(0);
        assertEquals(1, CustomDecals.ids().size());
        assertEquals(List.of(folder.resolve("mine.png")), Files.list(folder).filter(f -> f.toString().endsWith(".png")).toList());

        clickText("Open Folder");
        // The last entry in the recorded opened list must be the decals folder's URI.
        List<?> opened = Util.m_137581_().opened;
        assertEquals(folder.toUri(), opened.get(opened.size() - 1));

        // Delete takes two clicks: the first only arms it and shows "!", keeping the type
        // registered; the second unregisters it and deletes the PNG.
        Game.click(DELETE_X + 5, rowY("mine") + 8);
        assertNotNull(DecalTypes.byId(id));
        assertTrue(shown().contains("!"));
        Game.click(DELETE_X + 5, rowY("mine") + 8);
        assertNull(DecalTypes.byId(id));
        assertFalse(Files.exists(folder.resolve("mine.png")));

        clickText("Done");
        assertInstanceOf(ColorEditScreen.class, mc().f_91080_);
    }
}
