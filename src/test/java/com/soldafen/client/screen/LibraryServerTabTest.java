/*
 * Tests the library's Server tab, which lists decals shared into the world. share adds art to
 * WorldDecals and broadcasts the manifest, so the client's list is filled before the screen opens;
 * rows are then found by their label text. The first test covers listing, a loading state, tray
 * toggling, saving a server decal into the local library, and two-click removal. The second runs a
 * world in which the player may not manage shared decals, and checks that Remove is hidden and
 * that a removal packet sent directly changes nothing.
 */
package com.soldafen.client.screen;

import static com.soldafen.TestHost.clickText;
import static com.soldafen.TestHost.openEditor;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.shown;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.client.CustomDecals;
import com.soldafen.client.DecalLibrary;
import com.soldafen.client.NetworkDecals;
import com.soldafen.network.DecalArt;
import com.soldafen.network.ModNetwork;
import com.soldafen.network.RemoveServerDecalPacket;
import com.soldafen.registry.ModItems;
import com.soldafen.server.ServerDecalSync;
import com.soldafen.server.WorldDecals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryServerTabTest {
    private static final BlockPos POS = new BlockPos(0, 64, 3);
    /** The 640x360 library screen: list, and a server row's Remove and (for managers) Save. */
    private static final int LIST_X = 138;
    private static final int REMOVE_X = 448;
    /**
     * Save sits 47 pixels left of Remove.
     */
    private static final int SAVE_X = REMOVE_X - 47;

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    /**
     * Builds 16x16 art with one coloured pixel and no groups; each test uses its own colour, so
     * their hashes differ.
     */
    private static String share(String name, int color) {
        int[] pixels = new int[256];
        pixels[0] = color;
        String hash = WorldDecals.addIfNew(new DecalArt(name, pixels, new byte[256]));
        // Broadcasting pushes the updated manifest to the client; without it the tab would not
        // list the new decal.
        ServerDecalSync.broadcastManifest(Game.server());
        return hash;
    }

    private static void openServerTab() {
        openEditor(POS);
        clickText("Library");
        clickText("Server");
    }

    /**
     * Unlike the local tab, this rowY does no scrolling; the row top is 3 pixels above the label.
     */
    private static int rowY(String name) {
        return TestHost.text(name).y() - 3;
    }

    @Test
    void serverTabListsTheManifestTicksSavesAndLetsManagersRemove(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        String hash = share("shared", 0xFF405060);
        openServerTab();
        List<String> shown = shown();
        assertTrue(shown.containsAll(List.of("shared", "Server", "Remove", "Save")), shown.toString());

        // Adds a manifest entry for a hash the server has no art for, so the client reports the
        // tab as still loading.
        LinkedHashMap<String, String> withGhost = NetworkDecals.serverLibrary();
        withGhost.put("0123", "ghost");
        NetworkDecals.onManifest(true, withGhost);
        assertTrue(shown().contains("Server (loading\u2026)"));
        // Rebroadcasting the server's real manifest replaces the altered one before the clicks
        // below.
        ServerDecalSync.broadcastManifest(Game.server());

        // Tray ids for server decals are "custom/" followed by the hash.
        Game.click(LIST_X + 9, rowY("shared") + 9);
        assertFalse(DecalLibrary.isInTray("custom/" + hash));
        Game.click(LIST_X + 9, rowY("shared") + 9);
        assertTrue(DecalLibrary.isInTray("custom/" + hash));

        // Save copies the art into the local library as a PNG named after the decal, and the row
        // then reads "In library".
        Game.click(SAVE_X + 5, rowY("shared") + 8);
        assertTrue(CustomDecals.isLibraryDecal("custom/" + hash));
        assertTrue(Files.exists(tmp.resolve("game/soldafen/decals/shared.png")));
        assertTrue(shown().contains("In library"));

        // The first Remove click only asks "Sure?"; the second deletes the entry, its .decal file
        // in the world folder and the row.
        Game.click(REMOVE_X + 5, rowY("shared") + 8);
        assertTrue(shown().contains("Sure?"));
        assertTrue(WorldDecals.has(hash));
        Game.click(REMOVE_X + 5, rowY("shared") + 8);
        assertFalse(WorldDecals.has(hash));
        assertFalse(Files.exists(tmp.resolve("world/soldafen/decals/" + hash + ".decal")));
        assertFalse(shown().contains("shared"));
    }

    @Test
    void playersWhoMayNotManageGetNoRemoveAndTheirRemovalsAreIgnored(@TempDir Path tmp) throws Exception {
        // These arguments start a world in which this player may not manage shared decals, as the
        // missing Remove shows.
        TestHost.startWorld(tmp, true, 0);
        placeWall(POS, ModItems.COLORED_WALL);
        String hash = share("kept", 0xFF102030);
        openServerTab();
        List<String> shown = shown();
        assertTrue(shown.contains("kept") && shown.contains("Save") && !shown.contains("Remove"), shown.toString());
        // With no Remove button, the click at its x leaves the decal counted as a library decal
        // rather than removing anything.
        Game.click(REMOVE_X + 5, rowY("kept") + 8);
        assertTrue(CustomDecals.isLibraryDecal("custom/" + hash));

        // Sending the packet directly bypasses the screen; the server still keeps the hash.
        ModNetwork.CHANNEL.sendToServer(new RemoveServerDecalPacket(hash));
        assertTrue(WorldDecals.has(hash));
    }
}
