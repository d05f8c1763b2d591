/*
 * Tests the client's library of custom decals. The first test writes PNG and .groups files into
 * soldafen/decals before Game.start, then checks which files load, the textures built from them,
 * the group defaults, and how save and delete keep the files, types and textures in step. The
 * other tests pin DecalHash.idFor, the sanitising of names and the file that hides decals from the
 * tray.
 */
package com.soldafen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.soldafen.TestHost;
import com.soldafen.decal.DecalHash;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomDecalsTest {

    /** A texture's pixel, back in ARGB. */
    private static int texel(TextureManager textures, String path, int i) {
        NativeImage image = ((DynamicTexture) textures.m_118506_(new ResourceLocation("soldafen", path))).m_117991_();
        int abgr = image.m_84985_(i % 16, i / 16);
        // NativeImage holds pixels as ABGR, so this swaps the red and blue bytes and keeps alpha
        // and green in place, which lets results be compared with the ARGB art.
        return (abgr & 0xFF00FF00) | (abgr >> 16 & 0xFF) | (abgr & 0xFF) << 16;
    }

    @Test
    void loadAllRegistersSixteenSquarePngsWithTheirTexturesAndSaveAndDeleteKeepTheLibraryInStep(@TempDir Path tmp) throws Exception {
        Path folder = tmp.resolve("soldafen/decals");
        int[] art = new int[256];
        art[0] = 0xFFC85028;
        art[1] = 0x80102030;
        art[2] = 0xFF0A0A0A;
        art[3] = 0xFF332211;
        TestHost.writePng(folder.resolve("art.png"), 16, art);
        byte[] groups = new byte[256];
        // A group byte of 0 leaves a pixel ungrouped; byte 1 marks pixels 0 and 2 and byte 4 marks
        // pixel 3, which the checks below read as group indices 0 and 3.
        groups[0] = 1;
        groups[2] = 1;
        groups[3] = 4;
        Files.write(folder.resolve("art.groups"), groups);
        // A 32x32 image is not loaded, while plain.png loads without a .groups file; only art and
        // plain count toward the two ids.
        TestHost.writePng(folder.resolve("big.png"), 32, new int[1024]);
        TestHost.writePng(folder.resolve("plain.png"), 16, new int[]{0xFF00FF00});

        TextureManager textures = Game.start(tmp).m_91097_();
        assertEquals(2, CustomDecals.ids().size());
        // The id is computed from the art and the groups, not from the file name, so the test can
        // work it out without the library.
        String id = DecalHash.idFor(art, groups);
        String key = id.substring("custom/".length());
        DecalType type = DecalTypes.byId(id);
        assertTrue(type.isCustom() && type.hasGroups() && CustomDecals.isLibraryDecal(id));
        assertEquals("art", type.name);
        // Pixel 0 is grouped and is left out of the base texture, while the ungrouped pixel 1
        // keeps its colour and half alpha; the icon keeps pixel 0 in full colour.
        assertEquals(0, texel(textures, "custom_decal/" + key, 0));
        assertEquals(0x80102030, texel(textures, "custom_decal/" + key, 1));
        assertEquals(0xFFC85028, texel(textures, "custom_decal/" + key + "_icon", 0));
        // The group 0 texture holds pixel 0 as opaque grey and nothing for pixel 3, which belongs
        // to group 3.
        assertEquals(0xFFC8C8C8, texel(textures, "custom_decal/" + key + "_g0", 0));
        assertEquals(0, texel(textures, "custom_decal/" + key + "_g0", 3));
        // This default matches the channel means of pixels 0 and 2, the two pixels in group 0:
        // (0xC8+0x0A)/2 = 0x69, (0x50+0x0A)/2 = 0x2D and (0x28+0x0A)/2 = 0x19.
        assertEquals(0x69_2D_19, type.groupDefaultColor(0));
        assertEquals(0x332211, type.groupDefaultColor(3));
        assertTrue(type.isGroupUsed(3) && !type.isGroupUsed(1));

        // Saving identical art under another name returns the existing id and writes no new file.
        assertEquals(id, CustomDecals.save("again", art, groups, null));
        assertFalse(Files.exists(folder.resolve("again.png")));
        art[5] = 0xFFFFFFFF;
        // Changed art saved under a name already taken gets the suffix _2 on both of its files.
        String second = CustomDecals.save("art", art, groups, null);
        assertTrue(Files.exists(folder.resolve("art_2.png")) && Files.exists(folder.resolve("art_2.groups")));
        assertEquals(3, CustomDecals.ids().size());

        // Delete removes both files, the type and its texture, so the count falls back to two.
        CustomDecals.delete(second);
        assertFalse(Files.exists(folder.resolve("art_2.png")) || Files.exists(folder.resolve("art_2.groups")));
        assertNull(DecalTypes.byId(second));
        assertNull(textures.m_118506_(new ResourceLocation("soldafen", "custom_decal/" + second.substring(7))));
        assertEquals(2, CustomDecals.ids().size());

        // With art.png gone, a fresh load finds only plain: art.groups alone does not make a
        // decal, and the old type and texture are gone.
        Files.delete(folder.resolve("art.png"));
        Game.start(tmp);
        assertEquals(1, CustomDecals.ids().size());
        assertNull(DecalTypes.byId(id));
        assertNull(textures.m_118506_(new ResourceLocation("soldafen", "custom_decal/" + key)));
    }

    @Test
    void hashIgnoresTransparentPixelsAndOutOfRangeGroups() {
        int[] pixels = new int[256];
        pixels[0] = 0xFF112233;
        byte[] groups = new byte[256];
        String id = DecalHash.idFor(pixels, groups);
        // An id is "custom/" followed by 32 lowercase hex digits.
        assertTrue(id.matches("custom/[0-9a-f]{32}"), id);

        int[] hiddenColour = pixels.clone();
        hiddenColour[1] = 0x00FFFFFF;
        byte[] hiddenGroup = groups.clone();
        hiddenGroup[1] = 5;
        hiddenGroup[0] = 11;
        // Pixel 1 is fully transparent, so neither its colour nor its group byte 5 counts, and
        // group 11 on pixel 0 counts as no group, so the id does not change.
        assertEquals(id, DecalHash.idFor(hiddenColour, hiddenGroup));
        int[] longer = new int[300];
        System.arraycopy(pixels, 0, longer, 0, 256);
        longer[299] = -1;
        // Only the first 256 pixels count, and null groups hash the same as all-zero groups.
        assertEquals(id, DecalHash.idFor(longer, null));

        byte[] grouped = groups.clone();
        grouped[0] = 2;
        // A group byte within range gives a new id, and so does a change of alpha alone.
        assertNotEquals(id, DecalHash.idFor(pixels, grouped));
        pixels[0] = 0xFE112233;
        assertNotEquals(id, DecalHash.idFor(pixels, groups));
    }

    @Test
    void namesAreSanitisedForResourcePaths() {
        // Names are lower-cased, and any character other than a letter, digit or underscore
        // becomes '_'.
        assertEquals("my_decal_", CustomDecals.sanitiseName("My Decal!"));
        // Leading underscores are dropped, a name left empty becomes "decal", and the two checks
        // after this one show the dropping and the cut to 32 characters.
        assertEquals("decal", CustomDecals.sanitiseName("__"));
        assertEquals("x_y", CustomDecals.sanitiseName("__x y"));
        assertEquals("a".repeat(32), CustomDecals.sanitiseName("A".repeat(40)));
    }

    @Test
    void trayFlagsAreReadFromAndWrittenToTheHiddenFile(@TempDir Path tmp) throws Exception {
        Game.start(tmp);
        Path file = tmp.resolve("soldafen/tray_hidden.txt");
        Files.createDirectories(file.getParent());
        // The file lists hidden ids one per line; the blank line is skipped, and any id not listed
        // counts as in the tray.
        Files.write(file, List.of("cracks", "", "custom/abc"));
        assertFalse(DecalLibrary.isInTray("cracks"));
        assertTrue(DecalLibrary.isInTray("dirt"));
        DecalLibrary.setInTray("dirt", false);
        DecalLibrary.forget("custom/abc");
        DecalLibrary.setInTray("cracks", true);
        // Hiding dirt adds it, forget drops custom/abc and showing cracks again removes it, so
        // only dirt is written back.
        assertEquals(List.of("dirt"), Files.readAllLines(file));
    }
}
