/*
 * Checks that a wall's colours and decals can be carried to other walls, both by the colour picker
 * and by pick-block, and that server and client agree. Before each test a fresh world starts in a
 * temporary folder with walls at A and B and stone beside them, and A is given two colours and two
 * decals. After each test the world stops, so no state passes between tests. The picker test
 * depends on its order: an empty right-click on B, a left-click copy from A, an apply to B, then
 * clicks on stone. Messages, tooltips and recorded sounds are read back from the test host.
 */
package com.soldafen.item;

import static com.soldafen.TestHost.clientWall;
import static com.soldafen.TestHost.mc;
import static com.soldafen.TestHost.placeWall;
import static com.soldafen.TestHost.serverWall;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.TestHost;
import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.decal.DecalInstance;
import com.soldafen.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorPickerItemTest {
    private static final BlockPos A = new BlockPos(0, 64, 5);
    private static final BlockPos B = new BlockPos(2, 64, 5);
    private static final BlockPos STONE = new BlockPos(4, 64, 5);
    /**
     * The usage line is expected last in both tooltips, whether or not the picker holds a style.
     */
    private static final String USAGE = "Left-click a wall to copy, right-click a wall to apply";

    @BeforeEach
    void paintedWall(@TempDir Path tmp) throws Exception {
        TestHost.startWorld(tmp);
        placeWall(A, ModItems.SMALL_BRICK_WALL);
        placeWall(B, ModItems.COLORED_WALL);
        Game.setBlock(STONE, Blocks.STONE);
        serverWall(A).setColors(new int[]{0x112233, 0x445566});
        // The first decal carries the 1 and 0.5f that are checked later as variant and opacity on
        // the copies.
        serverWall(A).setDecals(new ArrayList<>(List.of(new DecalInstance("dirt", 1, 0.5f), new DecalInstance("cracks"))));
    }

    @AfterEach
    void stop() throws Exception {
        TestHost.stopWorld();
    }

    private static String lastMessage() {
        List<Component> messages = Game.player().messages;
        // Throws if the player has had no message yet, since size() - 1 is then -1.
        return messages.get(messages.size() - 1).getString();
    }

    private static List<String> heldTooltip() {
        // Gives the main-hand stack of the client's LocalPlayer held in f_91074_.
        return Game.tooltip(mc().f_91074_.m_21120_(InteractionHand.MAIN_HAND));
    }

    @Test
    void pickerCopiesOnLeftClickAndAppliesOnRightClick() {
        Game.hold(new ItemStack(ModItems.COLOR_PICKER.get()));
        assertEquals(List.of("Color Picker", "Empty", USAGE), heldTooltip());
        InteractionResult[] empty = Game.rightClick(B);
        assertEquals(InteractionResult.SUCCESS, empty[0]);
        assertEquals(InteractionResult.CONSUME, empty[1]);
        assertEquals("The Color Picker is empty: left-click a wall first", lastMessage());
        // A failed apply leaves B on the default colours.
        assertArrayEquals(ColoredBlockEntity.DEFAULT_COLORS, serverWall(B).getColors());

        assertFalse(Game.leftClick(A));
        // Copying must not break A: the block entity is still there on both sides.
        assertTrue(serverWall(A) != null && clientWall(A) != null);
        assertEquals("Style copied (2 decals)", lastMessage());
        // The copy sound is expected to be the first one recorded in the overworld, and the apply
        // sound below the second.
        assertEquals(SoundEvents.f_11770_, Game.server().overworld().sounds.get(0).sound());
        assertEquals(A, Game.server().overworld().sounds.get(0).pos());
        // "2 decals" counts the two decals set on A in setup.
        assertEquals(List.of("Color Picker", "Loaded: 2 decals", USAGE), heldTooltip());

        InteractionResult[] applied = Game.rightClick(B);
        assertEquals(InteractionResult.SUCCESS, applied[0]);
        assertEquals(InteractionResult.CONSUME, applied[1]);
        assertEquals("Style applied", lastMessage());
        assertEquals(SoundEvents.f_144133_, Game.server().overworld().sounds.get(1).sound());
        assertArrayEquals(serverWall(A).getColors(), serverWall(B).getColors());
        assertArrayEquals(serverWall(A).getColors(), clientWall(B).getColors());
        // The client copy keeps the decal order, and the server copy keeps the variant.
        assertEquals(List.of("dirt", "cracks"), clientWall(B).getDecals().stream().map(d -> d.typeId).toList());
        assertEquals(1, serverWall(B).getDecals().get(0).variant());

        // Stone is not a coloured wall, so the picker passes on both results.
        InteractionResult[] stone = Game.rightClick(STONE);
        assertEquals(InteractionResult.PASS, stone[0]);
        assertEquals(InteractionResult.PASS, stone[1]);
        Game.hold(new ItemStack(ModItems.WALL_EDITOR.get()));
        // The same left-click on stone returns true with the wall editor held, unlike the picker's
        // false on A.
        assertTrue(Game.leftClick(STONE));
    }

    @Test
    void pickBlockCarriesTheStyleToANewWall() {
        ItemStack picked = Game.pickBlock(A);
        assertSame(ModItems.SMALL_BRICK_WALL.get(), picked.m_41720_());
        assertTrue(BlockItem.m_186336_(picked).m_128441_(ColoredBlockEntity.KEY_COLORS));
        // The picked stack's tag holds A's colours under KEY_COLORS, and colorsFromStack reads
        // them back.
        assertArrayEquals(serverWall(A).getColors(), ColoredWallBlock.colorsFromStack(picked));

        BlockPos c = new BlockPos(0, 64, 7);
        Game.place(c, picked);
        assertArrayEquals(serverWall(A).getColors(), serverWall(c).getColors());
        assertArrayEquals(serverWall(A).getColors(), clientWall(c).getColors());
        assertEquals(List.of("dirt", "cracks"), clientWall(c).getDecals().stream().map(d -> d.typeId).toList());
        // The opacity of 0.5f from setup survives the trip through the stack.
        assertEquals(0.5f, serverWall(c).getDecals().get(0).opacity());

        ItemStack plain = new ItemStack(ModItems.WOOD_WALL.get());
        assertArrayEquals(ColoredBlockEntity.DEFAULT_COLORS, ColoredWallBlock.colorsFromStack(plain));
        List<DecalInstance> none = ColoredWallBlock.decalsFromStack(plain);
        assertTrue(none.isEmpty());
        // The list from a stack with no style must be mutable; an immutable one would throw here
        // and fail the test.
        none.add(new DecalInstance("dirt"));
    }
}
