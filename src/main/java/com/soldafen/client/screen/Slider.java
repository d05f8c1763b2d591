/*
 * Holds a horizontal value kept in 0..1 and maps mouse x positions onto it. A press inside the
 * bounds sets the drag flag and moves the value at once, later drags move it only while that flag
 * is set, and release clears it, so callers must route click, drag and release in that order. The
 * render pass derives a fill width and a knob position from the current value.
 */
package com.soldafen.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Minimal horizontal 0..1 value slider. */
public class Slider {
    private static final int TRACK_BG = 0xFF23232E;
    private static final int TRACK_FILL = 0xFF3E6EA5;
    private static final int BORDER = 0xFF454556;
    private static final int KNOB = 0xFFE6E6EC;
    private static final int TEXT = 0xFFE6E6EC;

    private int x;
    private int y;
    private int w;
    private final int h;
    private float value;
    private boolean dragging;

    public Slider(int x, int y, int w, int h, float value) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.value = clamp(value);
    }

    public void setBounds(int x, int y, int w) {
        this.x = x;
        this.y = y;
        this.w = w;
    }

    public float value() {
        return value;
    }

    public void setValue(float value) {
        this.value = clamp(value);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The bounds are half-open: x and y count as inside, but x + w and y + h do not.
     */
    public boolean contains(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public boolean mouseClicked(double mx, double my) {
        if (!contains(mx, my)) {
            return false;
        }
        dragging = true;
        moveTo(mx);
        return true;
    }

    public void mouseDragged(double mx) {
        if (dragging) {
            moveTo(mx);
        }
    }

    public void mouseReleased() {
        dragging = false;
    }

    private void moveTo(double mx) {
        // Math.max(1, w - 1) keeps the divisor at least 1 when w is 0 or 1, which avoids a NaN or
        // infinite result. Example: x = 10 and w = 101 give divisor 100, so mx = 60 yields 0.5 and
        // mx = 110 (the last inside column) yields 1.0.
        value = clamp((float) ((mx - x) / Math.max(1, w - 1)));
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public void render(GuiGraphics g, Font font, String label) {
        g.m_280509_(x, y, x + w, y + h, TRACK_BG);
        // The fill spans the w - 2 pixels inside the one-pixel border, so w = 102 at value 0.5
        // gives a fill of 50.
        int fill = Math.round(value * (w - 2));
        g.m_280509_(x + 1, y + 1, x + 1 + fill, y + h - 1, TRACK_FILL);
        g.m_280637_(x, y, w, h, BORDER);

        // The knob is 3 wide, so w - 3 is used to keep it inside the track; at value 1 the knob
        // starts at x + w - 3 and ends at x + w.
        int knob = x + Math.round(value * (w - 3));
        g.m_280509_(knob, y - 1, knob + 3, y + h + 1, KNOB);

        // The label is offset by (h - 8) / 2, so h = 12 places it 2 pixels below y.
        g.m_280614_(font, Component.m_237113_(label), x + 3, y + (h - 8) / 2, TEXT, false);
    }
}
