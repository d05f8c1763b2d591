package com.soldafen.client;

import com.soldafen.decal.DecalHash;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * The client-side library of custom decals.
 *
 * <p>Each decal lives as a 16x16 PNG, a {@code .groups} sidecar beside it that assigns pixels to
 * tint groups, and a decal type registered under the {@link #ID_PREFIX custom/} namespace. Two
 * sources feed the library:
 *
 * <ul>
 *   <li><b>library folder</b> — {@code soldafen/decals/*.png} in the game directory, scanned by
 *       {@link #loadAll}.
 *   <li><b>received decals</b> — decals received from other players, registered in memory only
 *       ({@link #registerReceived}).
 * </ul>
 *
 * <p>Grouped decals register one tintable texture per group <em>and</em> keep an untinted base
 * (the pixels in no group) as the main model texture.
 */
public final class CustomDecals {

	/** Edge length of a custom decal, in pixels. */
	public static final int SIZE = 16;
	public static final int PIXELS = SIZE * SIZE;

	/** The most groups a decal can use. */
	public static final int MAX_GROUPS_UI = 10;

	private static final String ID_PREFIX = "custom/";
	private static final Logger LOGGER = LogUtils.getLogger();

	/** File-backed decals, keyed by their id. */
	private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

	private record Entry(String name, Path file) {
	}

	private CustomDecals() {
	}

	/** The library folder. */
	public static Path folder() {
		return Minecraft.m_91087_().f_91069_.toPath().resolve("soldafen").resolve("decals");
	}

	/** Ids of every decal currently in the library, in load order. */
	public static List<String> ids() {
		return new ArrayList<>(ENTRIES.keySet());
	}

	/** Whether an id names a custom decal rather than a built-in one. */
	public static boolean isCustom(String decalId) {
		return decalId != null && decalId.startsWith(ID_PREFIX);
	}

	/** Whether {@code decalId} is in the <i>library</i> (file-backed), as opposed to an
	 *  in-memory decal received from another player. */
	public static boolean isLibraryDecal(String decalId) {
		return ENTRIES.containsKey(decalId);
	}

	public static String displayName(String decalId) {
		Entry entry = ENTRIES.get(decalId);
		if (entry != null) {
			return entry.name();
		}
		return isCustom(decalId) ? decalId.substring(ID_PREFIX.length()) : decalId;
	}

	/** The PNG backing a library decal, or {@code null}. */
	public static Path sourceFile(String decalId) {
		Entry entry = ENTRIES.get(decalId);
		return entry == null ? null : entry.file();
	}

	// ---- library --------------------------------------------------------------------------

	/**
	 * Scans the folder and (re)registers every decal, so PNGs added or removed since the last scan
	 * are picked up. Safe to call repeatedly.
	 */
	public static void loadAll() {
		// The last scan's decals are unregistered first, so a PNG removed since leaves no type behind.
		for (String id : ids()) {
			releaseTextures(textureKey(id));
			DecalTypes.removeCustom(id);
		}
		ENTRIES.clear();
		Path dir = folder();
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not create the custom decal folder {}", dir, e);
			return;
		}
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.png")) {
			for (Path file : files) {
				String name = file.getFileName().toString();
				name = name.substring(0, name.length() - 4);
				registerLibrary(name, readPixels(file), readGroups(groupSibling(file)), file);
			}
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not list custom decals in {}", dir, e);
		}
		LOGGER.info("[soldafen] loaded {} custom decal(s) from {}", ENTRIES.size(), dir);
	}

	/**
	 * Saves imported pixels and groups to the library (a PNG plus a {@code .groups} sidecar) and
	 * registers them. Returns the id, or null if the PNG could not be written.
	 *
	 * <p>Saving a decal that is already in the library returns the existing id instead of
	 * writing a {@code name_2.png} twin — a decal's identity is its pixels and groups.
	 */
	public static String save(String rawName, int[] pixels, byte[] groups, String editingId) {
		// Returning null here means nothing is written or registered. The same null is returned
		// when the PNG cannot be written.
		if (pixels == null) {
			return null;
		}
		// The id comes from the content, so saving identical pixels and groups again returns early
		// below without writing another file.
		String id = DecalHash.idFor(pixels, groups);
		if (ENTRIES.containsKey(id)) {
			return id;
		}
		// Changed art replaces the library decal being edited, so an unchanged name keeps its file.
		delete(editingId);
		String name = sanitiseName(rawName);
		Path file = freeFile(name);
		try {
			Files.createDirectories(folder());
			writePng(file, pixels);
			Path groupFile = groupSibling(file);
			// An ungrouped decal must not keep a sidecar. A stale .groups file at a reused name
			// would otherwise be read back as its groups on the next loadAll.
			if (hasAnyGroup(groups)) {
				Files.write(groupFile, groups);
			} else {
				Files.deleteIfExists(groupFile);
			}
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not save custom decal {}", file, e);
			return null;
		}
		return registerLibrary(name, pixels, groups, file);
	}

	/** Deletes a library decal's PNG and group sidecar from disk and unregisters it. */
	public static void delete(String decalId) {
		Entry entry = ENTRIES.get(decalId);
		if (entry == null) {
			return;
		}
		// A failed delete is only logged. The decal is still unregistered below, so it vanishes
		// from memory even if its files remain.
		try {
			Files.deleteIfExists(entry.file());
			Files.deleteIfExists(groupSibling(entry.file()));
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not delete custom decal {}", entry.name(), e);
		}
		releaseTextures(textureKey(decalId));
		DecalTypes.removeCustom(decalId);
		ENTRIES.remove(decalId);
	}

	/** The decal's pixels. Only valid for a library decal. */
	public static int[] loadPixels(String decalId) {
		Entry entry = ENTRIES.get(decalId);
		return entry == null ? null : readPixels(entry.file());
	}

	/** The decal's groups. Only valid for a library decal. */
	public static byte[] loadGroups(String decalId) {
		Entry entry = ENTRIES.get(decalId);
		// An unknown id yields an all-zero map, meaning no groups, unlike loadPixels, which yields
		// null.
		return entry == null ? new byte[PIXELS] : readGroups(groupSibling(entry.file()));
	}

	// ---- received -------------------------------------------------------------------------

	/**
	 * Registers a decal received from another player. In memory only; no-op if the decal is
	 * already known.
	 */
	public static void registerReceived(String hash, String name, int[] pixels, byte[] groups) {
		String id = ID_PREFIX + hash;
		// This skips an id that a library decal or an earlier receipt already holds, so a received
		// copy never replaces that decal's textures or type.
		if (ENTRIES.containsKey(id) || DecalTypes.byId(id) != null) {
			return;
		}
		buildType(id, name, pixels, groups);
	}

	/** Unregisters a received decal. Library decals are left alone. */
	public static void unregisterReceived(String decalId) {
		// Library decals share the same id space, so this keeps a received-decal cleanup from
		// tearing down a file-backed decal.
		if (ENTRIES.containsKey(decalId)) {
			return;
		}
		releaseTextures(textureKey(decalId));
		DecalTypes.removeCustom(decalId);
	}

	// ---- registration ---------------------------------------------------------------------

	private static String registerLibrary(String name, int[] pixels, byte[] groups, Path file) {
		// Null pixels mean the PNG was unreadable or not 16x16. Such a file is skipped and not
		// counted in ENTRIES.
		if (pixels == null) {
			return null;
		}
		String id = DecalHash.idFor(pixels, groups);
		buildType(id, name, pixels, groups);
		// Two PNGs with identical pixels and groups share an id. The later one put replaces the
		// first one's name and file under that id.
		ENTRIES.put(id, new Entry(name, file));
		return id;
	}

	private static void buildType(String id, String name, int[] pixels, byte[] groups) {
		// A missing or wrong-length group map is treated as all zeros, so the decal registers as
		// ungrouped.
		if (groups == null || groups.length != PIXELS) {
			groups = new byte[PIXELS];
		}
		String key = textureKey(id);

		// Base: only the pixels that belong to no group.
		int[] base = new int[PIXELS];
		for (int i = 0; i < PIXELS; i++) {
			// Grouped pixels become fully transparent in the base, so only the tinted group layers
			// draw them.
			base[i] = groups[i] == 0 ? pixels[i] : 0;
		}
		upload(baseTextureFor(key), base);
		upload(iconTextureFor(key), pixels);

		ResourceLocation[] groupTextures = null;
		int[] groupDefaults = null;
		if (hasAnyGroup(groups)) {
			groupTextures = new ResourceLocation[MAX_GROUPS_UI];
			groupDefaults = new int[MAX_GROUPS_UI];
			for (int group = 0; group < MAX_GROUPS_UI; group++) {
				// Pixels outside the group stay transparent, so each layer renders over the base.
				// The mask is greyscale (each pixel's brightest channel) rather than flat white,
				// so the artist's shading survives tinting.
				int[] mask = new int[PIXELS];
				long r = 0;
				long g = 0;
				long b = 0;
				long count = 0;
				for (int i = 0; i < PIXELS; i++) {
					// Group byte n maps to layer n - 1, so bytes 1..10 fill layers 0..9. Fully
					// transparent pixels are left out of both the mask and the average.
					if (groups[i] == group + 1 && (pixels[i] >>> 24) != 0) {
						int pr = (pixels[i] >> 16) & 0xFF;
						int pg = (pixels[i] >> 8) & 0xFF;
						int pb = pixels[i] & 0xFF;
						int v = Math.max(pr, Math.max(pg, pb));
						// This keeps the original alpha. For example, a pixel (200, 80, 40)
						// becomes grey 0xC8C8C8.
						mask[i] = (pixels[i] >>> 24 << 24) | (v << 16) | (v << 8) | v;
						r += pr;
						g += pg;
						b += pb;
						count++;
					}
				}
				// An empty group leaves its texture slot null and its default 0.
				if (count == 0) {
					continue;
				}
				groupTextures[group] = groupTextureFor(key, group);
				// Each group starts at the average colour of its painted pixels.
				groupDefaults[group] = (int) ((r / count) << 16 | (g / count) << 8 | (b / count));
				upload(groupTextures[group], mask);
			}
		}

		DecalType type = new DecalType(
				id,
				name,
				new String[]{"On"},
				new ResourceLocation[]{DecalRenderer.CUSTOM_TEMPLATE_MODEL},
				new ResourceLocation[]{iconTextureFor(key)},
				new int[0],
				new String[0],
				true,
				false
		).withCustomTexture(baseTextureFor(key));
		if (groupTextures != null) {
			type.withGroups(groupTextures, groupDefaults);
		}
		DecalTypes.addCustom(type);
	}

	/** Drops every texture a decal owned. */
	private static void releaseTextures(String key) {
		Minecraft.m_91087_().m_91097_().m_118513_(baseTextureFor(key));
		Minecraft.m_91087_().m_91097_().m_118513_(iconTextureFor(key));
		// All MAX_GROUPS_UI group locations are released, whether or not buildType uploaded one
		// for them.
		for (int group = 0; group < MAX_GROUPS_UI; group++) {
			Minecraft.m_91087_().m_91097_().m_118513_(groupTextureFor(key, group));
		}
	}

	// ---- textures -------------------------------------------------------------------------

	/** Uploads ARGB pixels as a 16x16 texture, replacing anything already at the id. */
	private static void upload(ResourceLocation location, int[] argb) {
		NativeImage image = new NativeImage(SIZE, SIZE, false);
		for (int i = 0; i < PIXELS; i++) {
			// NativeImage is ABGR; the library's ints are ARGB.
			image.m_84988_(i % SIZE, i / SIZE, toNativeAbgr(argb[i]));
		}
		Minecraft.m_91087_().m_91097_().m_118495_(location, new DynamicTexture(image));
	}

	/** The id without its prefix, reduced to characters that are valid in a resource path. */
	private static String textureKey(String id) {
		String key = isCustom(id) ? id.substring(ID_PREFIX.length()) : id;
		return key.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
	}

	private static ResourceLocation baseTextureFor(String key) {
		return new ResourceLocation("soldafen", "custom_decal/" + key);
	}

	private static ResourceLocation groupTextureFor(String key, int group) {
		return new ResourceLocation("soldafen", "custom_decal/" + key + "_g" + group);
	}

	private static ResourceLocation iconTextureFor(String key) {
		return new ResourceLocation("soldafen", "custom_decal/" + key + "_icon");
	}

	private static boolean hasAnyGroup(byte[] groups) {
		if (groups == null) {
			return false;
		}
		for (byte group : groups) {
			if (group != 0) {
				return true;
			}
		}
		return false;
	}

	// ---- files ----------------------------------------------------------------------------

	/** {@code name.png}, or {@code name_2.png} / {@code name_3.png}… if that name is taken. */
	private static Path freeFile(String name) {
		Path file = folder().resolve(name + ".png");
		int n = 2;
		// This yields the first free name. If a.png and a_2.png both exist, it returns a_3.png.
		while (Files.exists(file)) {
			file = folder().resolve(name + "_" + n + ".png");
			n++;
		}
		return file;
	}

	/** {@code foo.png} → {@code foo.groups}. */
	private static Path groupSibling(Path png) {
		String fileName = png.getFileName().toString();
		// This drops the last four characters, so it expects a four-character extension such as
		// ".png".
		String base = fileName.substring(0, fileName.length() - 4);
		return png.resolveSibling(base + ".groups");
	}

	private static void writePng(Path file, int[] pixels) throws IOException {
		try (NativeImage image = new NativeImage(SIZE, SIZE, false)) {
			for (int i = 0; i < PIXELS; i++) {
				image.m_84988_(i % SIZE, i / SIZE, toNativeAbgr(pixels[i]));
			}
			image.m_85056_(file.toFile());
		}
	}

	private static int[] readPixels(Path file) {
		try (InputStream in = Files.newInputStream(file); NativeImage image = NativeImage.m_85058_(in)) {
			// Anything not exactly 16x16 is rejected with null, which callers treat as "skip" or
			// "import failed".
			if (image.m_84982_() != SIZE || image.m_85084_() != SIZE) {
				LOGGER.warn("[soldafen] skipping custom decal {}: must be {}x{}", file, SIZE, SIZE);
				return null;
			}
			int[] pixels = new int[PIXELS];
			for (int i = 0; i < PIXELS; i++) {
				pixels[i] = fromNativeAbgr(image.m_84985_(i % SIZE, i / SIZE));
			}
			return pixels;
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not read custom decal {}", file, e);
			return null;
		}
	}

	/** Public form of {@link #readPixels} for the import flow. */
	public static int[] readImage(Path file) {
		return readPixels(file);
	}

	private static byte[] readGroups(Path file) {
		if (!Files.isRegularFile(file)) {
			return new byte[PIXELS];
		}
		try {
			byte[] raw = Files.readAllBytes(file);
			byte[] groups = new byte[PIXELS];
			// A short file is padded with zeros, and bytes past 256 are ignored.
			System.arraycopy(raw, 0, groups, 0, Math.min(raw.length, PIXELS));
			for (int i = 0; i < PIXELS; i++) {
				// A group id outside 0..MAX_GROUPS_UI is reset to the unset value.
				if (groups[i] < 0 || groups[i] > MAX_GROUPS_UI) {
					groups[i] = 0;
				}
			}
			return groups;
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not read group map {}", file, e);
			return new byte[PIXELS];
		}
	}

	/** Converts this mod's ARGB int into NativeImage's ABGR int. */
	private static int toNativeAbgr(int argb) {
		int a = argb >>> 24 & 0xFF;
		int r = argb >> 16 & 0xFF;
		int g = argb >> 8 & 0xFF;
		int b = argb & 0xFF;
		// Only the red and blue bytes swap. For example, ARGB 0x80FF0000 becomes ABGR 0x800000FF.
		return a << 24 | b << 16 | g << 8 | r;
	}

	private static int fromNativeAbgr(int abgr) {
		int a = abgr >>> 24 & 0xFF;
		int b = abgr >> 16 & 0xFF;
		int g = abgr >> 8 & 0xFF;
		int r = abgr & 0xFF;
		// This is the exact inverse of toNativeAbgr, so a read followed by a write round-trips a
		// pixel.
		return a << 24 | r << 16 | g << 8 | b;
	}

	/** Lowercases and strips a name down to characters that are safe in a resource path. */
	public static String sanitiseName(String raw) {
		// For example, "My Decal!" becomes "my_decal_". A name of only stripped characters, such
		// as "__", falls back to "decal". The result is capped at 32 characters.
		String name = raw.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
		while (name.startsWith("_")) {
			name = name.substring(1);
		}
		if (name.isEmpty()) {
			name = "decal";
		}
		return name.length() > 32 ? name.substring(0, 32) : name;
	}
}
