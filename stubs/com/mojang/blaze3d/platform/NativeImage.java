// Stand-in for the host (Minecraft): an image in ABGR pixels, read and written as PNG through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] abgr;

    /**
     * useCalloc is ignored, and pixels sit in a Java array; the host's NativeImage allocates
     * native memory.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    public int m_84985_(int x, int y) { return abgr[y * width + x]; }

    public void m_84988_(int x, int y, int abgr) { this.abgr[y * width + x] = abgr; }

    /** Writes the image as a PNG file. */
    public void m_85056_(File file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, swapRedBlue(m_84985_(x, y)));
            }
        }
        if (!ImageIO.write(image, "png", file)) throw new IOException("no PNG writer");
    }

    /** Reads a PNG; anything that is not an image throws. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("not a readable image");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.m_84988_(x, y, swapRedBlue(image.getRGB(x, y)));
            }
        }
        return out;
    }

    private static int swapRedBlue(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }

    /**
     * Frees nothing, unlike the host, where close releases that native memory.
     */
    @Override
    public void close() {}
}
