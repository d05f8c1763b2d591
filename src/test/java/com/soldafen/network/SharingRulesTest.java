/*
 * Checks the rules of DecalArt, the WorldDecals store and the manifest packet without a running
 * world. DecalArt is normalised when built and is sent through a FriendlyByteBuf and back.
 * WorldDecals starts on a temporary world folder seeded with files of chosen sizes and names. The
 * manifest is encoded, decoded and encoded again to count the entries that survive.
 */
package com.soldafen.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.server.WorldDecals;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SharingRulesTest {

    @Test
    void decalArtIsNormalisedAndSurvivesTheWire() {
        byte[] groups = {11, -3, 10, 4};
        // Short pixel and group arrays are padded to 256 with zeros; group values 11 and -3 become
        // 0, while 10 and 4 stay.
        DecalArt art = new DecalArt("n", new int[]{1, 2, 3}, groups);
        assertEquals(256, art.pixels.length);
        assertEquals(3, art.pixels[2]);
        assertEquals(0, art.pixels[255]);
        assertArrayEquals(new byte[]{0, 0, 10, 4}, java.util.Arrays.copyOf(art.groups, 4));
        assertEquals(256, new DecalArt("n", null, null).groups.length);

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        art.write(buf);
        DecalArt back = DecalArt.read(buf);
        assertEquals("n", back.name);
        assertArrayEquals(art.pixels, back.pixels);
        assertArrayEquals(art.groups, back.groups);
        assertEquals(art.hash(), back.hash());
        // The hash depends only on pixels and groups, not on the name.
        assertEquals(art.hash(), new DecalArt("other name", art.pixels, art.groups).hash());
        // A name of 65 characters fails to write.
        assertThrows(RuntimeException.class, () -> new DecalArt("x".repeat(65), null, null).write(new FriendlyByteBuf(Unpooled.buffer())));
    }

    @Test
    void worldStoreRefusesUncleanHashesAndSkipsShortFiles(@TempDir Path world) throws Exception {
        Path dir = world.resolve("soldafen/decals");
        Files.createDirectories(dir);
        // A file of 1279 bytes is one short of the 1280 the store needs, so abc is skipped; def at
        // exactly 1280 bytes loads with an empty name.
        Files.write(dir.resolve("abc.decal"), new byte[1279]);
        Files.write(dir.resolve("def.decal"), new byte[1280]);
        Files.write(dir.resolve("ABC.decal"), new byte[1300]);
        WorldDecals.init(new MinecraftServer(world, null));
        assertFalse(WorldDecals.has("abc"));
        assertEquals("", WorldDecals.manifest().get("def"));
        assertTrue(WorldDecals.has("ABC"));
        // Upper-case ABC is listed but cannot be read or removed, and a path like ../def is
        // refused, so both files stay.
        assertNull(WorldDecals.read("ABC"));
        assertFalse(WorldDecals.remove("ABC"));
        assertFalse(WorldDecals.remove("../def"));
        assertTrue(Files.exists(dir.resolve("ABC.decal")));

        DecalArt art = new DecalArt("kept", new int[]{0xFF010203}, new byte[]{2});
        String hash = WorldDecals.addIfNew(art);
        // addIfNew returns the new hash, then null for art that is already stored.
        assertNull(WorldDecals.addIfNew(art));
        assertEquals(0xFF010203, WorldDecals.read(hash).pixels[0]);
        assertEquals(2, WorldDecals.read(hash).groups[0]);
        assertTrue(WorldDecals.remove(hash));
        assertFalse(Files.exists(dir.resolve(hash + ".decal")));
        WorldDecals.clear();
        // After clear, addIfNew returns null even for art that was removed.
        assertNull(WorldDecals.addIfNew(art));
    }

    @Test
    void manifestReadsAtMost4096Entries() {
        LinkedHashMap<String, String> many = new LinkedHashMap<>();
        // 5000 hex-keyed entries, more than the 4096 that a decode keeps.
        for (int i = 0; i < 5000; i++) many.put(Integer.toHexString(i), "d" + i);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new ServerDecalManifestPacket(true, many).encode(buf);
        FriendlyByteBuf again = new FriendlyByteBuf(Unpooled.buffer());
        new ServerDecalManifestPacket(buf).encode(again);
        assertTrue(again.readBoolean());
        // The re-encoded packet keeps the true flag and has a count of 4096.
        assertEquals(4096, again.m_130242_());
    }
}
