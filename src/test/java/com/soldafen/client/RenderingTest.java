/*
 * Renders a frame and the editor preview into captured vertex batches, then checks which decal
 * layers are drawn along with their tint, alpha and packed light. Vertices are filtered by render
 * type or texture and then told apart by tint, because each layer in the first test is given its
 * own colour. The first test sets up one wall with stone on its west side and custom light to its
 * north, then puts five decals on it. The second test checks that a decal whose art exists only on
 * the server is fetched during a render.
 */
package com.soldafen.client;

import static com.soldafen.TestHost.mc;
import static com.soldafen.TestHost.openEditor;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.serverWall;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.soldafen.TestHost;
import com.soldafen.block.ColoredWallBlock;
import com.soldafen.decal.DecalInstance;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;
import com.soldafen.network.DecalArt;
import com.soldafen.registry.ModItems;
import com.soldafen.server.WorldDecals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.main.Game;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderingTest {
    private static final BlockPos WALL = new BlockPos(0, 64, 0);
    /**
     * Packed light with 15 in both the block field (bits 4 up) and the sky field (bits 20 up).
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    private static List<BufferBuilder.Vertex> vertices(List<BufferBuilder> batches, Predicate<RenderType> type) {
        List<BufferBuilder.Vertex> out = new ArrayList<>();
        for (BufferBuilder b : batches) if (type.test(b.renderType)) out.addAll(b.vertices);
        return out;
    }

    private static List<BufferBuilder.Vertex> textured(List<BufferBuilder> batches, ResourceLocation texture) {
        // Leaving out the shared DECAL type keeps only the layers drawn with this custom decal's
        // own texture.
        return vertices(batches, t -> texture.equals(t.texture()) && t != FnafRenderTypes.DECAL);
    }

    private static boolean tinted(BufferBuilder.Vertex v, int rgb) {
        // Vertex colours are floats, so each channel is compared to its byte divided by 255,
        // within 1e-4.
        return Math.abs(v.r() - (rgb >> 16 & 0xFF) / 255f) < 1e-4 && Math.abs(v.g() - (rgb >> 8 & 0xFF) / 255f) < 1e-4
                && Math.abs(v.b() - (rgb & 0xFF) / 255f) < 1e-4;
    }

    @Test
    void wallDecalsDrawTintedMaskedLitAndGlowingLayersAndTheItemDrawsBasePlusDecals(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(WALL, ModItems.COLORED_WALL);
        Game.setBlock(WALL.relative(Direction.WEST), Blocks.STONE);
        // Light packs as sky << 20 | block << 4, so the checks expect 3 << 20 | 7 << 4 on faces
        // toward this block and 15 << 20 on faces open to the sky.
        mc().f_91073_.setLight(WALL.relative(Direction.NORTH), 7, 3);
        int[] colors = serverWall(WALL).getColors();
        // Zone 0 tints the block, zone 1 tints border_top and zone 23 tints the cracks, and these
        // tints are how the layers are told apart below.
        colors[0] = 0x336699;
        colors[1] = 0x00FF00;
        colors[23] = 0x804020;
        serverWall(WALL).setColors(colors);

        int[] pixels = new int[256];
        byte[] groups = new byte[256];
        for (int i = 0; i < 4; i++) {
            pixels[i] = 0xFF000000 | (0x40 * (i + 1)) << 16;
            // Byte 0 leaves pixel 0 ungrouped, and pixels 1 to 3 fall into group indices 0 to 2.
            groups[i] = (byte) i;
        }
        String id = CustomDecals.save("layers", pixels, groups, null);
        DecalType custom = DecalTypes.byId(id);
        DecalInstance cracks = new DecalInstance("cracks", 0, 0.5f);
        cracks.setFaceMask(1 << Direction.NORTH.ordinal() | 1 << Direction.SOUTH.ordinal());
        DecalInstance layered = new DecalInstance(id);
        // Group 1 glows fully and group 2 is almost transparent at 1/255; the checks expect
        // full-bright light for the first and nothing drawn for the second.
        layered.setGroupEmission(1, 1f);
        layered.setGroupOpacity(2, 1f / 255f);
        serverWall(WALL).setDecals(new ArrayList<>(List.of(cracks, new DecalInstance("border_top"), layered,
                new DecalInstance("arcade_sparks"), new DecalInstance("spark_shadow"))));

        List<BufferBuilder> frame = Game.renderFrame().batches();
        List<BufferBuilder.Vertex> builtIn = vertices(frame, t -> t == FnafRenderTypes.DECAL);
        List<BufferBuilder.Vertex> crackVerts = builtIn.stream().filter(v -> tinted(v, 0x804020)).toList();
        // Cracks show only on the north and south faces: 2 faces of 4 vertices at half opacity.
        // North faces -z and takes the light set beside it, while south takes open sky.
        assertEquals(8, crackVerts.size());
        assertTrue(crackVerts.stream().allMatch(v -> v.a() == 0.5f && Math.abs(v.nz()) == 1f));
        assertTrue(crackVerts.stream().filter(v -> v.nz() == -1f).allMatch(v -> v.light() == (3 << 20 | 7 << 4)));
        assertTrue(crackVerts.stream().filter(v -> v.nz() == 1f).allMatch(v -> v.light() == 15 << 20));
        List<BufferBuilder.Vertex> border = builtIn.stream().filter(v -> tinted(v, 0x00FF00)).toList();
        // Five faces of 4 vertices: the west face against the stone is not drawn, so no vertex has
        // nx == -1.
        assertEquals(20, border.size());
        assertFalse(border.stream().anyMatch(v -> v.nx() == -1f));
        List<BufferBuilder.Vertex> sparks = builtIn.stream().filter(v -> tinted(v, 0xFF4237)).toList();
        assertEquals(20, sparks.size());
        // Sparks are drawn full bright in their own tint, while the shadow under them takes world
        // light like the cracks.
        assertTrue(sparks.stream().allMatch(v -> v.light() == FULL_BRIGHT));
        List<BufferBuilder.Vertex> shadow = builtIn.stream().filter(v -> tinted(v, 0xFFFFFF)).toList();
        assertEquals(20, shadow.size());
        assertTrue(shadow.stream().filter(v -> v.nz() == -1f).allMatch(v -> v.light() == (3 << 20 | 7 << 4)));

        List<BufferBuilder.Vertex> base = textured(frame, custom.customTexture());
        assertEquals(20, base.size());
        assertTrue(base.stream().allMatch(v -> tinted(v, 0xFFFFFF) && v.a() == 1f));
        // u*(1-u) is zero only when u is 0 or 1, so every base vertex maps a whole face onto the
        // whole texture.
        assertTrue(base.stream().allMatch(v -> Math.abs(v.u() * (1 - v.u())) < 1e-5 && Math.abs(v.v() * (1 - v.v())) < 1e-5));
        List<BufferBuilder.Vertex> group0 = textured(frame, custom.groupTexture(0));
        assertTrue(group0.stream().allMatch(v -> tinted(v, custom.groupDefaultColor(0))));
        // Group 0 has no glow, so its north face takes world light.
        assertTrue(group0.stream().anyMatch(v -> v.light() == (3 << 20 | 7 << 4)));
        assertTrue(textured(frame, custom.groupTexture(1)).stream().allMatch(v -> v.light() == FULL_BRIGHT));
        // Group 2 at 1/255 opacity draws no vertices at all.
        assertTrue(textured(frame, custom.groupTexture(2)).isEmpty());
        assertEquals(20, textured(frame, custom.groupTexture(1)).size());

        List<BufferBuilder.Vertex> blocks = vertices(frame, t -> t == RenderType.solid());
        assertEquals(20, blocks.stream().filter(v -> tinted(v, 0x336699)).count());

        ItemStack stack = new ItemStack(ModItems.COLORED_WALL.get());
        // A stack with no stored colours tints white; once applyToStack writes zone 0, layer 0
        // returns that colour with full alpha.
        assertEquals(0xFFFFFFFF, mc().getItemColors().getColor(stack, 0));
        ColoredWallBlock.applyToStack(stack, colors, List.of());
        assertEquals(0xFF336699, mc().getItemColors().getColor(stack, 0));

        openEditor(WALL);
        MultiBufferSource.BufferSource preview = Game.renderScreen(0, 0).bufferSource();
        List<BufferBuilder> drawn = preview.batches();
        // The preview draws the solid block first, in zone 0's tint, followed by the built-in and
        // custom decal layers.
        assertEquals(RenderType.solid(), drawn.get(0).renderType);
        assertTrue(drawn.get(0).vertices.stream().allMatch(v -> tinted(v, 0x336699)));
        assertTrue(vertices(drawn, t -> t == FnafRenderTypes.DECAL).stream().anyMatch(v -> tinted(v, 0x804020)));
        assertFalse(textured(drawn, custom.customTexture()).isEmpty());
    }

    @Test
    void aDecalWhoseArtIsMissingIsRequestedFromTheServer(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(WALL, ModItems.WOOD_WALL);
        int[] pixels = new int[256];
        pixels[3] = 0xFF123456;
        // addIfNew stores the art in the server world and returns its hash; the client has no type
        // for it yet.
        String hash = WorldDecals.addIfNew(new DecalArt("remote", pixels, new byte[256]));
        serverWall(WALL).setDecals(new ArrayList<>(List.of(new DecalInstance("custom/" + hash))));
        assertNull(DecalTypes.byId("custom/" + hash));
        // Drawing the wall makes the client fetch the missing art and register its type, but the
        // art is not added to the local library.
        Game.renderFrame();
        assertNotNull(DecalTypes.byId("custom/" + hash));
        assertFalse(CustomDecals.isLibraryDecal("custom/" + hash));
    }
}
