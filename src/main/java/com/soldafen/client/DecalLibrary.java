package com.soldafen.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.Util;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;
import org.slf4j.Logger;

/**
 * Management for the decal tray: which library decals are shown, plus importing, exporting and
 * opening the library folder. Library contents come from {@link CustomDecals}; this class owns the
 * per-decal <em>hidden</em> flag (kept beside the library folder) and the native file dialogs.
 *
 * <p>The flag file lists ids of decals the player has hidden from the tray.
 */
public final class DecalLibrary {

	private static final Logger LOGGER = LogUtils.getLogger();

	/** Ids of decals the tray is hiding (default is everything shown). */
	private static final Set<String> hidden = new HashSet<>();
	/**
	 * This is set before the file is read, so a failed read is not retried and the set stays as
	 * far as it got.
	 */
	private static boolean loaded;

	private DecalLibrary() {
	}

	/** {@code soldafen/tray_hidden.txt}, beside the library folder. */
	private static Path hiddenFile() {
		return CustomDecals.folder().getParent().resolve("tray_hidden.txt");
	}

	// ---- in-tray flag ---------------------------------------------------------------------

	private static void ensureLoaded() {
		if (loaded) {
			return;
		}
		loaded = true;
		Path file = hiddenFile();
		if (Files.isRegularFile(file)) {
			try {
				// The file holds one id per line. Blank lines are discarded.
				hidden.addAll(Files.readAllLines(file, StandardCharsets.UTF_8));
				hidden.removeIf(String::isBlank);
			} catch (IOException e) {
				LOGGER.error("[soldafen] could not read the decal tray file {}", file, e);
			}
		}
	}

	private static void persist() {
		try {
			Files.createDirectories(hiddenFile().getParent());
			// This rewrites the whole set on every change, replacing the previous file.
			Files.write(hiddenFile(), hidden, StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not save the decal tray file", e);
		}
	}

	/** Whether a decal should be shown in the tray. New decals default to shown. */
	public static boolean isInTray(String id) {
		ensureLoaded();
		// Only hidden ids are stored, so any decal not listed, including a newly added one, counts
		// as shown.
		return !hidden.contains(id);
	}

	public static void setInTray(String id, boolean inTray) {
		ensureLoaded();
		// remove and add return true only when the set actually changed, so a no-op call does not
		// touch the file.
		boolean changed = inTray ? hidden.remove(id) : hidden.add(id);
		if (changed) {
			persist();
		}
	}

	/** Drops the hidden flag for a decal so the file doesn't accumulate orphans. */
	public static void forget(String id) {
		ensureLoaded();
		if (hidden.remove(id)) {
			persist();
		}
	}

	// ---- actions --------------------------------------------------------------------------

	/** Opens the library folder in the OS file manager. */
	public static void openFolder() {
		try {
			// Creating the folder first means a fresh game directory still opens to the library
			// rather than to a missing path.
			Files.createDirectories(CustomDecals.folder());
		} catch (IOException e) {
			// Opening an existing-but-unwritable folder is still worth a try.
		}
		Util.m_137581_().m_137648_(CustomDecals.folder().toUri());
	}

	/** Native open-file dialog → import a 16x16 PNG into the library. Returns the new id, or null. */
	public static String importImage() {
		String chosen = fileDialog(false, "Import a 16x16 decal PNG", "");
		if (chosen == null) {
			return null;
		}
		Path source = Path.of(chosen);
		int[] pixels = CustomDecals.readImage(source);
		if (pixels == null) {
			TinyFileDialogs.tinyfd_messageBox("Import failed",
					"That image could not be imported. Decals must be 16x16 PNG files.", "ok", "error", false);
			return null;
		}
		String name = stripPng(source.getFileName().toString());
		// Imports start with an all-zero group map, meaning ungrouped. If the pixels are already
		// in the library, the existing id comes back.
		return CustomDecals.save(name, pixels, new byte[CustomDecals.PIXELS], null);
	}

	/** Native save-file dialog → write the library PNG out. Returns true on success. */
	public static boolean exportImage(String decalId) {
		Path source = CustomDecals.sourceFile(decalId);
		if (source == null || !Files.isRegularFile(source)) {
			return false; // received decals live in memory only — nothing on disk to export
		}
		String chosen = fileDialog(true, "Export decal", CustomDecals.displayName(decalId) + ".png");
		if (chosen == null) {
			return false;
		}
		// The extension check ignores case, so "Foo.PNG" is kept as is and "Foo" becomes
		// "Foo.png".
		Path dest = Path.of(chosen.toLowerCase(Locale.ROOT).endsWith(".png") ? chosen : chosen + ".png");
		try {
			// This overwrites any file already at the chosen path.
			Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			LOGGER.error("[soldafen] could not export decal {}", decalId, e);
			return false;
		}
	}

	private static String fileDialog(boolean save, String title, String defaultName) {
		try (MemoryStack stack = MemoryStack.stackPush()) {
			PointerBuffer filters = stack.mallocPointer(1);
			filters.put(stack.UTF8("*.png"));
			// flip sets the limit to the single filter just put, so the dialog sees exactly one
			// pattern.
			filters.flip();
			// A null result means the dialog was cancelled.
			return save
					? TinyFileDialogs.tinyfd_saveFileDialog(title, defaultName, filters, "PNG image")
					: TinyFileDialogs.tinyfd_openFileDialog(title, defaultName, filters, "PNG image", false);
		}
	}

	private static String stripPng(String name) {
		// Only the suffix check is case-insensitive. The returned name keeps its original case
		// until save sanitises it.
		return name.toLowerCase(Locale.ROOT).endsWith(".png") ? name.substring(0, name.length() - 4) : name;
	}
}
