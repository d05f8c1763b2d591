/*
 * Keeps the world's shared decals on disk, one file per hash, and mirrors their hashes and names
 * in a concurrent in-memory index. init rebuilds the index from the .decal files already in the
 * folder, and clear detaches the store. Adds, reads and removals check the index first and touch
 * the file second. writeBlob and readBlob are the two halves of one byte layout.
 */
package com.soldafen.server;

import com.soldafen.decal.DecalHash;
import com.soldafen.network.DecalArt;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Per-world decal store with one file per hash under the world's soldafen/decals folder, indexed
 * in memory as hash to name. While folder is null, adding, reading and removing all return null or
 * false.
 */
public final class WorldDecals {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String EXT = ".decal";
    /**
     * Size of the fixed part of a blob: 256 pixels × 4 bytes + 256 group bytes = 1280. The name
     * follows it.
     */
    private static final int HEADER = 1280;

    private WorldDecals() {}

    /**
     * Each method copies this volatile field into a local first, so one call sees a single folder
     * value even if clear() runs at the same time.
     */
    private static volatile Path folder;
    private static final Map<String, String> known = new ConcurrentHashMap<>();

    public static void init(MinecraftServer server) {
        known.clear();
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("soldafen").resolve("decals");
        folder = dir;
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            LOGGER.error("[soldafen] could not create the world decal folder {}", dir, e);
            return;
        }
        try (DirectoryStream<Path> blobs = Files.newDirectoryStream(dir, "*" + EXT)) {
            for (Path blob : blobs) {
                String name = blob.getFileName().toString();
                // The hash comes from the file name with .decal stripped, so abc123.decal gives
                // abc123. The file's content is not rehashed.
                String hash = name.substring(0, name.length() - EXT.length());
                Blob data = readBlob(blob);
                // Unreadable or short files are skipped, so they never enter the index.
                if (data != null) {
                    known.put(hash, data.name);
                }
            }
        } catch (IOException e) {
            LOGGER.error("[soldafen] could not index world decals in {}", dir, e);
        }
        LOGGER.info("[soldafen] world holds {} shared decal(s) in {}", known.size(), dir);
    }

    public static void clear() {
        folder = null;
        known.clear();
    }

    public static boolean has(String hash) {
        return known.containsKey(hash);
    }

    public static List<String> knownHashes() {
        return new ArrayList<>(known.keySet());
    }

    public static LinkedHashMap<String, String> manifest() {
        // The copy follows the concurrent map's iteration order, not the order the decals were
        // saved.
        return new LinkedHashMap<>(known);
    }

    public static String addIfNew(DecalArt art) {
        Path dir = folder;
        if (dir == null) {
            return null;
        }
        String hash = art.hash();
        // putIfAbsent reserves the hash before writing. Two concurrent adds of the same art write
        // one file, and the second add returns null.
        if (known.putIfAbsent(hash, art.name) != null) {
            return null;
        }
        try {
            writeBlob(dir.resolve(hash + EXT), art.pixels, art.groups, art.name);
            LOGGER.info("[soldafen] saved shared decal {} \"{}\" ({} held in this world)",
                    hash, art.name, known.size());
            return hash;
        } catch (IOException e) {
            LOGGER.error("[soldafen] could not save shared decal {}", hash, e);
            // Undoing the reservation lets a later add of the same art try again.
            known.remove(hash);
            return null;
        }
    }

    public static DecalArt read(String hash) {
        Path dir = folder;
        // The hash must be in the index and be lowercase hex before it is joined into a file path.
        if (dir == null || !known.containsKey(hash) || !isCleanHash(hash)) {
            return null;
        }
        Blob data = readBlob(dir.resolve(hash + EXT));
        if (data == null) {
            return null;
        }
        LOGGER.info("[soldafen] serving shared decal {} to a client that requested it", hash);
        return new DecalArt(data.name, data.pixels, data.groups);
    }

    public static boolean remove(String hash) {
        Path dir = folder;
        // The format check runs before known.remove, so a malformed hash never alters the index.
        if (dir == null || !isCleanHash(hash) || known.remove(hash) == null) {
            return false;
        }
        try {
            Files.deleteIfExists(dir.resolve(hash + EXT));
        } catch (IOException e) {
            LOGGER.error("[soldafen] could not remove shared decal {}", hash, e);
            // The index entry is already gone at this point. A file that fails to delete may still
            // be there, and the next init would index it again.
            return false;
        }
        LOGGER.info("[soldafen] removed shared decal {} from this world", hash);
        return true;
    }

    private record Blob(int[] pixels, byte[] groups, String name) {}

    // Layout: 256 big-endian pixel ints, 256 group bytes, then the UTF-8 name.
    private static void writeBlob(Path file, int[] pixels, byte[] groups, String name) throws IOException {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[HEADER + nameBytes.length];
        int p = 0;
        for (int i = 0; i < DecalHash.PIXELS; i++) {
            // Writes big-endian, so 0xFF112233 becomes the bytes FF, 11, 22, 33.
            int v = pixels[i];
            out[p++] = (byte) (v >>> 24);
            out[p++] = (byte) (v >>> 16);
            out[p++] = (byte) (v >>> 8);
            out[p++] = (byte) v;
        }
        for (int i = 0; i < DecalHash.PIXELS; i++) {
            out[p++] = groups[i];
        }
        // An empty name gives a file of exactly 1280 bytes.
        System.arraycopy(nameBytes, 0, out, p, nameBytes.length);
        Files.write(file, out);
    }

    private static Blob readBlob(Path file) {
        byte[] raw;
        try {
            raw = Files.readAllBytes(file);
        } catch (IOException e) {
            LOGGER.error("[soldafen] could not read shared decal {}", file, e);
            return null;
        }
        // Only files shorter than the fixed part are rejected. Any bytes beyond it are read as the
        // name.
        if (raw.length < HEADER) {
            return null;
        }
        int[] pixels = new int[DecalHash.PIXELS];
        int p = 0;
        for (int i = 0; i < DecalHash.PIXELS; i++) {
            // Masking with 0xFF stops sign extension: the byte 0x80 is -128 and would otherwise
            // fill the upper bits with ones. With the mask, bytes 00 FF 00 80 give 0x00FF0080.
            pixels[i] = ((raw[p] & 0xFF) << 24) | ((raw[p + 1] & 0xFF) << 16)
                    | ((raw[p + 2] & 0xFF) << 8) | (raw[p + 3] & 0xFF);
            p += 4;
        }
        byte[] groups = new byte[DecalHash.PIXELS];
        System.arraycopy(raw, p, groups, 0, DecalHash.PIXELS);
        p += DecalHash.PIXELS;
        // Malformed UTF-8 becomes replacement characters rather than an error.
        String name = new String(raw, p, raw.length - p, StandardCharsets.UTF_8);
        return new Blob(pixels, groups, name);
    }

    private static boolean isCleanHash(String hash) {
        // Accepts 1 to 64 lowercase hex digits. 0a9f passes, while 0A9F or a 65-character string
        // fails.
        if (hash.isEmpty() || hash.length() > 64) {
            return false;
        }
        for (int i = 0; i < hash.length(); i++) {
            char c = hash.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'))) {
                return false;
            }
        }
        return true;
    }
}
