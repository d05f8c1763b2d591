package com.soldafen;

import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.registry.ModItems;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Drives the host stand-in the way a player does: a fresh game folder and world per test. */
public final class TestHost {
    private TestHost() {}

    public static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /** Loads the mod on the first call in this JVM, then starts a world and lets "Player" join. */
    public static void startWorld(Path tmp, boolean dedicated, int opLevel) throws IOException {
        Game.start(tmp.resolve("game"));
        Game.startServer(tmp.resolve("world"), dedicated);
        Game.join("Player", opLevel);
    }

    public static void startWorld(Path tmp) throws IOException {
        startWorld(tmp, false, 0);
    }

    public static void stopWorld() throws IOException {
        if (Game.server() != null) Game.stopServer();
    }

    public static BlockPos placeWall(BlockPos pos, Supplier<? extends Item> item) {
        Game.place(pos, new ItemStack(item.get()));
        return pos;
    }

    public static ColoredBlockEntity serverWall(BlockPos pos) {
        return (ColoredBlockEntity) Game.server().overworld().m_7702_(pos);
    }

    public static ColoredBlockEntity clientWall(BlockPos pos) {
        return (ColoredBlockEntity) mc().f_91073_.m_7702_(pos);
    }

    /** Right-clicks the wall with the Wall Editor in hand. */
    public static void openEditor(BlockPos pos) {
        Game.hold(new ItemStack(ModItems.WALL_EDITOR.get()));
        Game.rightClick(pos);
    }

    /** The text lines the open screen draws. */
    public static List<String> shown() {
        return Game.renderScreen(0, 0).strings();
    }

    /** The first text on the open screen that equals label. */
    public static GuiGraphics.Text text(String label) {
        return Game.renderScreen(0, 0).texts.stream().filter(t -> t.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no \"" + label + "\" on " + mc().f_91080_));
    }

    /** Clicks where the label is drawn. */
    public static boolean clickText(String label) {
        GuiGraphics.Text t = text(label);
        return Game.click(t.centered() ? t.x() : t.x() + 2, t.y() + 4);
    }

    /** Clicks a text box, selects all (ctrl+A) and types text over it. */
    public static void retype(int x, int y, String text) {
        Game.click(x, y);
        mc().controlDown = true;
        Game.key(65);
        mc().controlDown = false;
        Game.type(text);
    }

    /** Writes a size x size PNG from ARGB pixels, row by row. */
    public static void writePng(Path file, int size, int[] argb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < argb.length; i++) image.setRGB(i % size, i / size, argb[i]);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }
}
