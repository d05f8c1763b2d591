/*
 * Places walls in a fresh world and checks the block entity's colours and decals on both the
 * server and the client. The first test edits the server copy, reads the synced client copy, then
 * stops and restarts the server on the same world folder to see whether the edits were saved. The
 * second test pins the rules of setColors and readVisuals: alpha is dropped, a short array only
 * overwrites its leading zones, and getColors hands out a copy.
 */
package com.soldafen.blockentity;

import static com.soldafen.TestHost.clientWall;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.serverWall;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.soldafen.TestHost;
import com.soldafen.decal.DecalInstance;
import com.soldafen.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceWallTest {
    private static final BlockPos POS = new BlockPos(1, 64, 1);

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    @Test
    void placedWallHasDefaultsOnBothSidesAndKeepsEditsOverSaveAndReload(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(POS, ModItems.COLORED_WALL);
        assertArrayEquals(ColoredBlockEntity.DEFAULT_COLORS, serverWall(POS).getColors());
        assertArrayEquals(ColoredBlockEntity.DEFAULT_COLORS, clientWall(POS).getColors());
        // Server and client hold separate block entities, so equal colours on both sides come from
        // a sync and not from shared state.
        assertNotSame(serverWall(POS), clientWall(POS));

        int[] colors = serverWall(POS).getColors();
        colors[ColoredBlockEntity.BORDER] = 0x123456;
        serverWall(POS).setColors(colors);
        DecalInstance cracks = new DecalInstance("cracks", 0, 0.5f);
        // A new instance starts with every face shown; toggling face 2 clears only bit 2, which
        // the check after the reload expects as ALL_FACES & ~(1 << 2).
        cracks.toggleFace(2);
        serverWall(POS).setDecals(new ArrayList<>(List.of(new DecalInstance("tile", 2, 1f), cracks)));
        assertEquals(0x123456, clientWall(POS).getColor(ColoredBlockEntity.BORDER));
        assertEquals(2, clientWall(POS).getDecals().size());

        // The server restarts on the same world folder, so the reads below come from what was
        // saved before the stop.
        Game.stopServer();
        Game.startServer(tmp.resolve("world"), false);
        Game.join("Player", 0);
        assertEquals(0x123456, serverWall(POS).getColor(ColoredBlockEntity.BORDER));
        assertEquals(0x123456, clientWall(POS).getColor(ColoredBlockEntity.BORDER));
        List<DecalInstance> decals = serverWall(POS).getDecals();
        assertEquals(List.of("tile", "cracks"), decals.stream().map(d -> d.typeId).toList());
        assertEquals(2, decals.get(0).variant());
        assertEquals(0.5f, decals.get(1).opacity());
        assertEquals(DecalInstance.ALL_FACES & ~(1 << 2), clientWall(POS).getDecals().get(1).faceMask());
    }

    @Test
    void coloursAreMaskedToRgbAndShortArraysUpdateOnlyTheirZones(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        ColoredBlockEntity wall = serverWall(placeWall(POS, ModItems.TILE_BLOCK));
        // Two entries for ZONE_COUNT zones: zones 0 and 1 change with their 0x80 and 0xFF alpha
        // bytes removed, and zone 2 keeps its default.
        wall.setColors(new int[]{0x80FF0000, 0xFF00FF00});
        assertEquals(0xFF0000, wall.getColor(0));
        assertEquals(0x00FF00, wall.getColor(1));
        assertEquals(ColoredBlockEntity.DEFAULT_COLORS[2], wall.getColor(2));
        // An index past the last zone reads as -1 instead of throwing.
        assertEquals(-1, wall.getColor(ColoredBlockEntity.ZONE_COUNT));

        CompoundTag tag = new CompoundTag();
        tag.m_128385_(ColoredBlockEntity.KEY_COLORS, new int[]{0xAB000001});
        // The tag path follows the same rule: 0xAB000001 is stored as 0x000001, and zone 1 keeps
        // 0x00FF00.
        wall.readVisuals(tag);
        assertEquals(0x000001, wall.getColor(0));
        assertEquals(0x00FF00, wall.getColor(1));

        int[] copy = wall.getColors();
        // Writing to the returned array must leave the wall unchanged, which shows that getColors
        // returns a copy.
        copy[0] = 7;
        assertEquals(0x000001, wall.getColor(0));
        assertEquals(ColoredBlockEntity.ZONE_COUNT, ColoredBlockEntity.DEFAULT_COLORS.length);
    }
}
