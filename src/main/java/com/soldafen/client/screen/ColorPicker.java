package com.soldafen.client.screen;

import java.awt.Color;

import net.minecraft.client.gui.GuiGraphics;

/**
 * HSV colour picker: a saturation/value square with a hue strip 6 px to its right. The square runs
 * from white (top left) to full saturation (top right) and down to black.
 */
public class ColorPicker {
    private static final int BORDER = 0xFF454556;
    private static final int HANDLE = 0xFFFFFFFF;
    private static final int HANDLE_EDGE = 0xFF000000;
    private static final int GAP = 6;
    /** The square and the strip are filled in cells of this many pixels. */
    private static final int CELL = 6;

    private final int x;
    private final int y;
    private final int size;
    private final int hueWidth;
    private float hue;
    private float saturation;
    private float value;
    /**
     * Kept as given by setRgb and recomputed only when a handle moves, so reading it back never
     * drifts through the HSV round trip.
     */
    private int rgb;
    private boolean draggingSquare;
    private boolean draggingHue;

    public ColorPicker(int x, int y, int size, int hueWidth) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.hueWidth = hueWidth;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
        float[] hsv = Color.RGBtoHSB((this.rgb >> 16) & 0xFF, (this.rgb >> 8) & 0xFF, this.rgb & 0xFF, null);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
    }

    public int getRgb() {
        return rgb;
    }

    public boolean isDragging() {
        return draggingSquare || draggingHue;
    }

    /** Starts a drag when the click lands on the square or the strip. */
    public boolean mouseClicked(double mx, double my) {
        if (my < y || my >= y + size) {
            return false;
        }
        if (mx >= x && mx < x + size) {
            draggingSquare = true;
            moveSquare(mx, my);
            return true;
        }
        if (mx >= hueX() && mx < hueX() + hueWidth) {
            draggingHue = true;
            moveHue(my);
            return true;
        }
        return false;
    }

    public void mouseDragged(double mx, double my) {
        if (draggingSquare) {
            moveSquare(mx, my);
        } else if (draggingHue) {
            moveHue(my);
        }
    }

    public void mouseReleased() {
        draggingSquare = false;
        draggingHue = false;
    }

    private int hueX() {
        return x + size + GAP;
    }

    private void moveSquare(double mx, double my) {
        // Positions past the edges clamp, so a drag may leave the square and keep its extreme.
        saturation = clamp((float) ((mx - x) / (size - 1)));
        value = 1f - clamp((float) ((my - y) / (size - 1)));
        rgb = hsv(hue, saturation, value);
    }

    private void moveHue(double my) {
        hue = clamp((float) ((my - y) / (size - 1)));
        rgb = hsv(hue, saturation, value);
    }

    private static int hsv(float h, float s, float v) {
        return Color.HSBtoRGB(h, s, v) & 0xFFFFFF;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public void render(GuiGraphics g) {
        g.m_280637_(x - 1, y - 1, size + 2, size + 2, BORDER);
        for (int cy = 0; cy < size; cy += CELL) {
            for (int cx = 0; cx < size; cx += CELL) {
                // Each cell shows the colour at its centre.
                float s = (cx + CELL / 2f) / size;
                float v = 1f - (cy + CELL / 2f) / size;
                g.m_280509_(x + cx, y + cy, x + Math.min(size, cx + CELL), y + Math.min(size, cy + CELL),
                        0xFF000000 | hsv(hue, s, v));
            }
        }
        int hx = hueX();
        g.m_280637_(hx - 1, y - 1, hueWidth + 2, size + 2, BORDER);
        for (int cy = 0; cy < size; cy += CELL) {
            g.m_280509_(hx, y + cy, hx + hueWidth, y + Math.min(size, cy + CELL),
                    0xFF000000 | hsv((cy + CELL / 2f) / size, 1f, 1f));
        }

        int sx = x + Math.round(saturation * (size - 1));
        int sy = y + Math.round((1f - value) * (size - 1));
        g.m_280637_(sx - 2, sy - 2, 5, 5, HANDLE_EDGE);
        g.m_280509_(sx - 1, sy - 1, sx + 2, sy + 2, HANDLE);
        int hy = y + Math.round(hue * (size - 1));
        g.m_280509_(hx - 1, hy - 1, hx + hueWidth + 1, hy + 2, HANDLE_EDGE);
        g.m_280509_(hx, hy, hx + hueWidth, hy + 1, HANDLE);
    }
}
