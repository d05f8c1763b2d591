/*
 * Runs one long scenario over a temporary world. Two remote players join, and the local client
 * uploads a custom decal and fetches decals back. It then receives a decal added on the server,
 * leaves, and joins the server again after a restart. Each remote ServerPlayer keeps its outgoing
 * messages in sent, and the test decodes these with ModNetwork.CHANNEL. The steps depend on their
 * order, because later checks count messages and read files that earlier steps wrote.
 */
package com.soldafen.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.client.CustomDecals;
import com.soldafen.client.NetworkDecals;
import com.soldafen.decal.DecalTypes;
import com.soldafen.server.ServerDecalSync;
import com.soldafen.server.WorldDecals;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Game;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecalSharingTest {

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    /** The manage flag of a manifest message as it went over the wire (id 4, then the flag). */
    private static boolean manageFlag(byte[] message) {
        // Decoding first proves that the bytes form a manifest, so byte 1 is its flag; any nonzero
        // byte reads as true.
        assertInstanceOf(ServerDecalManifestPacket.class, ModNetwork.CHANNEL.decode(message));
        return message[1] != 0;
    }

    private static int[] art(int seed) {
        int[] pixels = new int[256];
        // Sets a single pixel, so each seed gives distinct art; seed 7 puts 0xFF070E15 at index 7.
        // Seeds must stay below 256.
        pixels[seed] = 0xFF000000 | seed * 0x010203;
        return pixels;
    }

    @Test
    void uploadsAreStoredAndSpreadRequestsAnsweredManifestsCarryRightsAndLogoutForgets(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        ServerPlayer other = Game.joinRemote("Other", 0);
        ServerPlayer op = Game.joinRemote("Op", 2);
        assertTrue(NetworkDecals.canManageServer());
        // Each player's first message is a manifest; permission level 0 gets a false flag and
        // level 2 a true one.
        assertFalse(manageFlag(other.sent.get(0)));
        assertTrue(manageFlag(op.sent.get(0)));

        String id = CustomDecals.save("shared", art(7), new byte[256], null);
        // Ids have the form custom/<hash>, and substring(7) drops that seven-character prefix.
        String hash = id.substring(7);
        NetworkDecals.uploadToServer(id);
        byte[] blob = Files.readAllBytes(tmp.resolve("world/soldafen/decals/" + hash + ".decal"));
        // The name starts at byte 1280 of the stored file, the size of 256 four-byte pixels plus
        // 256 group bytes.
        assertEquals("shared", new String(blob, 1280, blob.length - 1280));
        // Other now has three messages: its first manifest, the delivered art and a new manifest.
        assertEquals(3, other.sent.size());
        assertInstanceOf(DeliverDecalPacket.class, ModNetwork.CHANNEL.decode(other.sent.get(1)));
        FriendlyByteBuf delivered = new FriendlyByteBuf(Unpooled.wrappedBuffer(other.sent.get(1)));
        delivered.readUnsignedByte();
        // After the id byte come the hash, read with a 64-character limit, and then the art.
        assertEquals(hash, delivered.m_130136_(64));
        assertEquals("shared", DecalArt.read(delivered).name);
        assertFalse(manageFlag(other.sent.get(2)));
        assertTrue(NetworkDecals.isOnServer(id));
        NetworkDecals.uploadToServer(id);
        // Uploading an id that is already on the server sends nothing more.
        assertEquals(3, other.sent.size());

        assertNull(NetworkDecals.saveToLocal(id));
        ModNetwork.CHANNEL.sendToServer(new RequestDecalPacket(hash));
        // saveToLocal gives null until the server has answered a request for that hash; an unknown
        // hash stays null.
        assertEquals(id, NetworkDecals.saveToLocal(id));
        ModNetwork.CHANNEL.sendToServer(new RequestDecalPacket("00ff"));
        assertNull(NetworkDecals.saveToLocal("custom/00ff"));

        String theirs = WorldDecals.addIfNew(new DecalArt("theirs", art(9), new byte[256]));
        ServerDecalSync.broadcastManifest(Game.server());
        assertNotNull(DecalTypes.byId("custom/" + theirs));
        assertFalse(CustomDecals.isLibraryDecal("custom/" + theirs));

        Game.leave();
        // Leaving forgets server-only decals, the server library and the manage right, but keeps
        // the decal saved locally.
        assertNull(DecalTypes.byId("custom/" + theirs));
        assertNotNull(DecalTypes.byId(id));
        assertTrue(NetworkDecals.serverLibrary().isEmpty());
        assertFalse(NetworkDecals.canManageServer());

        Game.stopServer();
        Game.startServer(tmp.resolve("world"), true);
        // Both stored decals survive a restart from the same world folder; a level 0 player then
        // sees the name but gets no manage right.
        assertTrue(WorldDecals.has(hash) && WorldDecals.has(theirs));
        Game.join("Player", 0);
        assertFalse(NetworkDecals.canManageServer());
        assertEquals("theirs", NetworkDecals.serverLibrary().get(theirs));
    }
}
