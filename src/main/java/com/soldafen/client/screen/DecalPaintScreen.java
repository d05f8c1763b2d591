/*
 * Implements a 16x16 pixel-art editor screen that loads an existing decal's colours and group tags
 * from CustomDecals or starts blank, lets the user paint them, and hands both arrays back to
 * CustomDecals.save. Layout runs again on every re-init: it rebuilds the picker, name box, slider
 * and the list of Clickable buttons, carrying over their current values. Each grid press records
 * one undo snapshot of both arrays and then applies the current tool. Drags repeat the tool or
 * extend or move a rectangular selection, and release settles the move. Rendering draws from the
 * same fields, so it always reflects the live pixels, groups and selection.
 */
package com.soldafen.client.screen;

import com.soldafen.client.CustomDecals;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A small 16x16 pixel-art editor for custom decals: free pick/paint of any
 * colour, eight drawing tools, movable rectangular selections and undo/redo.
 * Cells can additionally be tagged with a group number (1-10).
 */
public class DecalPaintScreen extends Screen {

    // palette
    private static final int PANEL_BG = 0xF01A1A22;
    private static final int SECTION_BG = 0xFF23232E;
    private static final int SECTION_BORDER = 0xFF454556;
    private static final int OUTER_BORDER = 0xFF0A0A0F;
    private static final int BTN_BG = 0xFF33333F;
    private static final int BTN_HOVER = 0xFF474760;
    private static final int TAB_ACTIVE = 0xFF3E6EA5;
    private static final int TEXT = 0xFFE6E6EC;
    private static final int TEXT_DIM = 0xFF8C8C9C;
    private static final int GRID_LINE = 0xFF3A3A46;
    private static final int CHECK_A = 0xFF2A2A33;
    private static final int CHECK_B = 0xFF32323D;
    private static final int SELECT_LINE = 0xFFFFD24A;

    private static final int UNDO_LIMIT = 40;
    private static final float SHADE_STEP = 0.18f;

    /** Tints for group cells (ARGB). */
    private static final int[] GROUP_TINTS = {
            0xFFE0473C, 0xFFE08B3C, 0xFFE0D23C, 0xFF5FCE47,
            0xFF3CC9C0, 0xFF3C7BE0, 0xFF8B4CE0, 0xFFE04CB0,
            0xFFB08050, 0xFFBFC4CC
    };

    /**
     * Editing modes. The label is the text drawn on that tool's button in the side panel.
     */
    private enum Tool {
        BRUSH("Brush"), ERASER("Erase"), PICK("Pick"), FILL("Fill"),
        DARKEN("Dark"), LIGHTEN("Light"), SELECT("Select"), GROUP("Group");

        final String label;

        Tool(String label) {
            this.label = label;
        }
    }

    private final Screen parent;
    private final Consumer<String> onSaved;
    /** The decal being edited in place, or null for a new one. */
    private final @Nullable String editingId;

    /** 16x16 cell grid, indexed [y * 16 + x], 0 = transparent. */
    private final int[] pixels = new int[CustomDecals.PIXELS];
    /** Per-cell group tags (0 = untagged). */
    private final byte[] groups = new byte[CustomDecals.PIXELS];
    /**
     * Undo snapshots of pixels. The head is the newest state. It is pushed and popped in step with
     * undoGroups, so the two deques always hold the same number of entries.
     */
    private final Deque<int[]> undoStack = new ArrayDeque<>();
    private final Deque<byte[]> undoGroups = new ArrayDeque<>();
    /**
     * Redo states, kept in step with redoGroups. Any new edit through pushUndo empties both
     * deques.
     */
    private final Deque<int[]> redoStack = new ArrayDeque<>();
    private final Deque<byte[]> redoGroups = new ArrayDeque<>();

    private Tool tool = Tool.BRUSH;
    /**
     * Half-width of the brush plus one. A value of s paints a square of side 2s-1 centred on the
     * cell, so 3 covers 5x5.
     */
    private int brushSize = 1;
    /**
     * Chooses between the two fill modes: false floods the connected region, true recolours every
     * matching cell.
     */
    private boolean fillAll;
    /** The tag the next group-tool stroke paints. */
    private int activeGroup = 1;
    private Slider shadeSlider;

    // -- selection (rectangle + cut/copy move) -----------------------------
    private int selX0, selY0, selX1, selY1; // inclusive cell range
    private boolean hasSelection;
    private boolean draggingSelection;
    private boolean movingSelection;
    private boolean copyOnMove;
    private int dragStartX, dragStartY;
    /**
     * Stays non-null only while movingSelection is true. updateMove restores from it on every drag
     * step.
     */
    private int[] moveBase; // pixels snapshot taken when the move began

    private ColorPicker picker;
    private EditBox nameBox;
    private final List<Clickable> buttons = new ArrayList<>();

    // layout (recomputed in init)
    private int px, py, panelW, panelH, bannerH, originY;
    private int leftColX, toolX, gridX, gridY, cell, gridSize, hintY;

    public DecalPaintScreen(Screen parent, Consumer<String> onSaved) {
        this(parent, onSaved, null);
    }

    /**
     * With an id, existing pixel and group data replace the zeroed arrays. If either load returns
     * null, that array stays empty.
     */
    public DecalPaintScreen(Screen parent, Consumer<String> onSaved, @Nullable String editingId) {
        super(Component.m_237115_("screen.soldafen.decal_paint"));
        this.parent = parent;
        this.onSaved = onSaved;
        this.editingId = editingId;
        if (editingId != null) {
            int[] existing = CustomDecals.loadPixels(editingId);
            if (existing != null) {
                System.arraycopy(existing, 0, pixels, 0, pixels.length);
            }
            byte[] existingGroups = CustomDecals.loadGroups(editingId);
            if (existingGroups != null) {
                System.arraycopy(existingGroups, 0, groups, 0, groups.length);
            }
        }
    }

    @Override
    protected void m_7856_() {
        // Layout can run more than once on the same instance, so the old buttons are dropped here.
        // Otherwise each pass would stack another full set on top.
        buttons.clear();
        bannerH = 22;
        cell = 12;
        gridSize = cell * CustomDecals.SIZE; // 192

        int pad = 8;
        int leftW = 116;
        int toolW = 46;
        // The natural width is 8+116+8+46+8+192+8 = 386 px and the height is 22+46+192+44 = 304
        // px. Each is capped at the screen size minus 8, and the panel is centred.
        panelW = Math.min(pad + leftW + 8 + toolW + 8 + gridSize + pad, this.f_96543_ - 8);
        panelH = Math.min(bannerH + 46 + gridSize + 44, this.f_96544_ - 8);
        px = (this.f_96543_ - panelW) / 2;
        py = (this.f_96544_ - panelH) / 2;
        originY = py + bannerH;

        leftColX = px + pad;
        int contentTop = originY + 32;

        // colour picker and name box on the left; a later layout pass keeps their colour and name
        int rgb = picker != null ? picker.getRgb() : 0xE0473C;
        // The name comes from the existing box first, then the edited decal's display name, then a
        // default. A re-layout therefore never loses typed text.
        String name = nameBox != null ? nameBox.m_94155_()
                : editingId != null ? CustomDecals.displayName(editingId) : "my_decal";
        picker = new ColorPicker(leftColX, contentTop, 96, 14);
        picker.setRgb(rgb);
        int nameY = contentTop + 96 + 22;
        nameBox = new EditBox(this.f_96547_, leftColX, nameY, leftW, 14,
                Component.m_237113_("name"));
        nameBox.m_94199_(24);
        nameBox.m_94144_(name);
        this.m_142416_(nameBox);

        // tool panel
        toolX = leftColX + leftW + 8;
        gridX = toolX + toolW + 8;
        gridY = contentTop;
        int ty = gridY;
        // Tool buttons stack 16 px apart in enum order. Each one's highlight reads the live tool
        // field, so it follows keyboard undo or any other change without being rebuilt.
        for (Tool t : Tool.values()) {
            buttons.add(new Clickable(toolX, ty, toolW, 14,
                    () -> Component.m_237113_(t.label),
                    () -> selectTool(t),
                    () -> tool == t));
            ty += 16;
        }
        ty += 4;
        // Three size buttons share the 46 px column: (46-4)/3 = 14 px each with 2 px gaps.
        int sizeW = (toolW - 4) / 3;
        for (int s = 1; s <= 3; s++) {
            // The loop variable is copied into an effectively final local so the lambdas can
            // capture it.
            int captured = s;
            buttons.add(new Clickable(toolX + (s - 1) * (sizeW + 2), ty, sizeW, 14,
                    () -> Component.m_237113_(String.valueOf(captured)),
                    () -> brushSize = captured,
                    () -> brushSize == captured));
        }
        ty += 18;
        int halfW = (toolW - 2) / 2;
        buttons.add(new Clickable(toolX, ty, halfW, 14, () -> Component.m_237113_("Area"),
                () -> {
                    tool = Tool.FILL;
                    fillAll = false;
                }, () -> tool == Tool.FILL && !fillAll));
        buttons.add(new Clickable(toolX + halfW + 2, ty, toolW - halfW - 2, 14,
                () -> Component.m_237113_("All"),
                () -> {
                    tool = Tool.FILL;
                    fillAll = true;
                }, () -> tool == Tool.FILL && fillAll));
        ty += 18;
        buttons.add(new Clickable(toolX, ty, toolW, 14,
                () -> Component.m_237115_("button.soldafen.clear"), this::clearGrid, null));

        // shade slider under the name box (used by Dark/Light)
        shadeSlider = new Slider(leftColX, nameY + 30, leftW, 12,
                shadeSlider != null ? shadeSlider.value() : SHADE_STEP);

        // group palette strip under the canvas
        int gx = gridX;
        int gy = gridY + gridSize + 4;
        // (192-20)/11 = 15 px per group button with 2 px gaps. Button 0 shows "-" and selecting it
        // makes the group tool write tag 0, which clears tags.
        int gw = (gridSize - 20) / 11;
        for (int g = 0; g <= CustomDecals.MAX_GROUPS_UI; g++) {
            int captured = g;
            buttons.add(new Clickable(gx + g * (gw + 2), gy, gw, 12,
                    () -> Component.m_237113_(captured == 0 ? "-" : String.valueOf(captured)),
                    () -> { tool = Tool.GROUP; activeGroup = captured; },
                    () -> tool == Tool.GROUP && activeGroup == captured));
        }

        // bottom row
        int btnY = py + panelH - pad - 28;
        hintY = py + panelH - pad - 8;
        // (192-9)/4 = 45 px for each of the first three buttons. The last takes the remainder,
        // 192-3*48 = 48 px, so the row ends flush with the grid.
        int quarter = (gridSize - 9) / 4;
        buttons.add(new Clickable(gridX, btnY, quarter, 16,
                () -> Component.m_237113_("\u21b6"), this::undo, () -> !undoStack.isEmpty()));
        buttons.add(new Clickable(gridX + quarter + 3, btnY, quarter, 16,
                () -> Component.m_237113_("\u21b7"), this::redo, () -> !redoStack.isEmpty()));
        buttons.add(new Clickable(gridX + 2 * (quarter + 3), btnY, quarter, 16,
                () -> Component.m_237115_("gui.cancel"), this::m_7379_, null));
        buttons.add(new Clickable(gridX + 3 * (quarter + 3), btnY, gridSize - 3 * (quarter + 3), 16,
                () -> Component.m_237115_("button.soldafen.save"), this::save, () -> !isBlank()));
    }

    /**
     * Finishes any move in progress before switching. Leaving SELECT drops the selection so later
     * painting is no longer clipped to it.
     */
    private void selectTool(Tool next) {
        commitMove();
        tool = next;
        if (next != Tool.SELECT) {
            hasSelection = false;
        }
    }

    /**
     * Called once per grid press before a change, so a whole drag stroke or selection move undoes
     * as one step. Past 40 entries the oldest snapshot, at the tail, is dropped from both deques.
     */
    private void pushUndo() {
        undoStack.push(pixels.clone());
        undoGroups.push(groups.clone());
        if (undoStack.size() > UNDO_LIMIT) {
            undoStack.removeLast();
            undoGroups.removeLast();
        }
        redoStack.clear();
        redoGroups.clear();
    }

    /**
     * The current state goes onto redo first, so redo can return to it. The popped snapshot is
     * then copied into the existing arrays rather than replacing them.
     */
    private void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        redoStack.push(pixels.clone());
        redoGroups.push(groups.clone());
        System.arraycopy(undoStack.pop(), 0, pixels, 0, pixels.length);
        System.arraycopy(undoGroups.pop(), 0, groups, 0, groups.length);
    }

    private void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.push(pixels.clone());
        undoGroups.push(groups.clone());
        System.arraycopy(redoStack.pop(), 0, pixels, 0, pixels.length);
        System.arraycopy(redoGroups.pop(), 0, groups, 0, groups.length);
    }

    /**
     * Recorded for undo first, so a clear can be reverted.
     */
    private void clearGrid() {
        pushUndo();
        Arrays.fill(pixels, 0);
        Arrays.fill(groups, (byte) 0);
        hasSelection = false;
    }

    /**
     * Only the alpha byte counts: a cell is empty when its top 8 bits are zero, whatever its
     * colour bits are. The unsigned shift keeps 0xFF000000 from reading as negative.
     */
    private boolean isBlank() {
        for (int p : pixels) {
            if (p >>> 24 != 0) {
                return false;
            }
        }
        return true;
    }

    private void save() {
        if (isBlank()) {
            return;
        }
        // Settles an unfinished move so the saved pixels are the stamped result.
        commitMove();
        String id = CustomDecals.save(nameBox.m_94155_(), pixels, groups, editingId);
        // A null id from CustomDecals.save skips the callback, but the screen is still closed
        // afterwards.
        if (id != null && onSaved != null) {
            onSaved.accept(id);
        }
        m_7379_();
    }

    @Override
    public void m_7379_() {
        // Returns the display to the screen this editor was opened from.
        this.f_96541_.m_91152_(parent);
    }

    // -- painting ----------------------------------------------------------

    private int cellX(double mx) {
        // floor rather than an int cast keeps positions left of the grid negative. At mx = gridX -
        // 1, floor(-1/12) = -1, while a cast would give 0 and wrongly land in column 0.
        return (int) Math.floor((mx - gridX) / cell);
    }

    private int cellY(double my) {
        return (int) Math.floor((my - gridY) / cell);
    }

    private static boolean inGrid(int x, int y) {
        return x >= 0 && y >= 0 && x < CustomDecals.SIZE && y < CustomDecals.SIZE;
    }

    /**
     * PICK and FILL act once on the clicked cell. The other tools walk the square brush footprint,
     * skipping cells off the grid or outside an active selection.
     */
    private void applyTool(int cx, int cy) {
        if (tool == Tool.PICK) {
            if (inGrid(cx, cy)) {
                // Cells are stored row-major: cell (5, 2) is index 2*16+5 = 37.
                int argb = pixels[cy * CustomDecals.SIZE + cx];
                // Transparent cells are not picked, so clicking empty space keeps the current
                // colour. The alpha byte is stripped because the picker holds RGB only.
                if (argb >>> 24 != 0) {
                    picker.setRgb(argb & 0xFFFFFF);
                }
            }
            return;
        }
        if (tool == Tool.FILL) {
            if (fillAll) {
                replaceColour(cx, cy);
            } else {
                fillConnected(cx, cy);
            }
            return;
        }

        int half = brushSize - 1;
        for (int y = cy - half; y <= cy + half; y++) {
            for (int x = cx - half; x <= cx + half; x++) {
                if (!inGrid(x, y) || !inSelection(x, y)) {
                    continue;
                }
                int i = y * CustomDecals.SIZE + x;
                float shadeAmt = shadeSlider == null ? SHADE_STEP : shadeSlider.value();
                switch (tool) {
                    // Erasing also clears the cell's group tag, so no tag is left on a transparent
                    // cell.
                    case ERASER -> { pixels[i] = 0; groups[i] = 0; }
                    case DARKEN -> pixels[i] = shade(pixels[i], -shadeAmt);
                    case LIGHTEN -> pixels[i] = shade(pixels[i], shadeAmt);
                    // Only opaque cells can be tagged.
                    case GROUP -> { if (pixels[i] >>> 24 != 0) groups[i] = (byte) activeGroup; }
                    // Covers BRUSH: the picker colour is written fully opaque.
                    default -> pixels[i] = 0xFF000000 | picker.getRgb();
                }
            }
        }
    }

    /** Scanline-free BFS flood fill limited to the selection. */
    private void fillConnected(int cx, int cy) {
        // Four-way breadth-first fill. Neighbours are queued without checks and filtered when
        // polled, so off-grid, out-of-selection and already-changed cells are discarded there.
        // Group tags are left untouched.
        if (!inGrid(cx, cy) || !inSelection(cx, cy)) {
            return;
        }
        int target = pixels[cy * CustomDecals.SIZE + cx];
        int replacement = 0xFF000000 | picker.getRgb();
        // Required, not just a shortcut: if target equalled replacement, painted cells would still
        // match target and be re-queued forever.
        if (target == replacement) {
            return;
        }
        Deque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{cx, cy});
        while (!queue.isEmpty()) {
            int[] c = queue.poll();
            int x = c[0];
            int y = c[1];
            if (!inGrid(x, y) || !inSelection(x, y)) {
                continue;
            }
            int i = y * CustomDecals.SIZE + x;
            if (pixels[i] != target) {
                continue;
            }
            pixels[i] = replacement;
            queue.add(new int[]{x + 1, y});
            queue.add(new int[]{x - 1, y});
            queue.add(new int[]{x, y + 1});
            queue.add(new int[]{x, y - 1});
        }
    }

    /** Recolour every cell of the target colour (inside the selection). */
    private void replaceColour(int cx, int cy) {
        // Only the clicked cell is bounds-checked here. Selection clipping is applied per
        // recoloured cell, via x = i % 16 and y = i / 16 (i = 37 gives x 5, y 2).
        if (!inGrid(cx, cy)) {
            return;
        }
        int target = pixels[cy * CustomDecals.SIZE + cx];
        int replacement = 0xFF000000 | picker.getRgb();
        if (target == replacement) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == target && inSelection(i % CustomDecals.SIZE, i / CustomDecals.SIZE)) {
                pixels[i] = replacement;
            }
        }
    }

    private boolean inSelection(int x, int y) {
        // The SELECT tool ignores clipping. The corners are normalised with min/max because a drag
        // up or left leaves selX1 below selX0.
        if (!hasSelection || tool == Tool.SELECT) {
            return true; // without an active selection every cell is paintable
        }
        return x >= Math.min(selX0, selX1) && x <= Math.max(selX0, selX1)
                && y >= Math.min(selY0, selY1) && y <= Math.max(selY0, selY1);
    }

    /**
     * Transparent cells stay unchanged and alpha is preserved, so Dark/Light never reveal or hide
     * a cell.
     */
    private static int shade(int argb, float amount) {
        if (argb >>> 24 == 0) {
            return argb;
        }
        int a = (argb >>> 24) & 0xFF;
        int r = shadeChannel((argb >> 16) & 0xFF, amount);
        int g = shadeChannel((argb >> 8) & 0xFF, amount);
        int b = shadeChannel(argb & 0xFF, amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Positive amounts move toward 255, negative toward 0. With 0.18, value 100 becomes round(100
     * + 155*0.18) = 128; with -0.18 it becomes round(100*0.82) = 82. The clamp guards amounts
     * outside -1..1.
     */
    private static int shadeChannel(int value, float amount) {
        int shifted = amount >= 0
                ? Math.round(value + (255 - value) * amount)
                : Math.round(value * (1 + amount)); // amount negative -> dims
        return Math.max(0, Math.min(255, shifted));
    }

    // -- selection move ----------------------------------------------------

    private boolean insideSelection(int x, int y) {
        return hasSelection
                && x >= Math.min(selX0, selX1) && x <= Math.max(selX0, selX1)
                && y >= Math.min(selY0, selY1) && y <= Math.max(selY0, selY1);
    }

    /** Lift-style move: restore the base, then re-stamp the region at the offset. */
    private void updateMove(int dx, int dy) {
        // Each step starts again from the snapshot, so dx/dy are absolute offsets from the drag
        // start rather than cumulative. Reading sources from moveBase lets source and target
        // rectangles overlap safely.
        System.arraycopy(moveBase, 0, pixels, 0, pixels.length);
        int x0 = Math.min(selX0, selX1);
        int x1 = Math.max(selX0, selX1);
        int y0 = Math.min(selY0, selY1);
        int y1 = Math.max(selY0, selY1);
        // Cut mode clears the original rectangle. Copy mode leaves it in place.
        if (!copyOnMove) {
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    if (inGrid(x, y)) {
                        pixels[y * CustomDecals.SIZE + x] = 0;
                    }
                }
            }
        }
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                int tx = x + dx;
                int ty = y + dy;
                // Parts shifted off the grid are dropped. Only colours move; group tags stay where
                // they were.
                if (inGrid(x, y) && inGrid(tx, ty)) {
                    pixels[ty * CustomDecals.SIZE + tx] = moveBase[y * CustomDecals.SIZE + x];
                }
            }
        }
    }

    private void commitMove() {
        if (!movingSelection) {
            return;
        }
        // The undo snapshot was taken when the move began, so nothing more is needed.
        movingSelection = false; // pixels already hold the final state
        moveBase = null;
    }

    // -- input -------------------------------------------------------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Presses go first to the picker, then the slider, then the buttons, and only then to the
        // grid. A control overlapping the grid therefore wins.
        if (button == 0 && picker.mouseClicked(mx, my)) {
            return true;
        }
        if (button == 0 && shadeSlider != null
                && shadeSlider.mouseClicked(mx, my)) {
            return true;
        }
        if (button == 0) {
            for (Clickable c : buttons) {
                if (c.contains(mx, my)) {
                    c.action.run();
                    return true;
                }
            }
        }
        if (button == 0 && inRect(mx, my, gridX, gridY, gridSize, gridSize)) {
            int cx = cellX(mx);
            int cy = cellY(my);
            if (tool == Tool.SELECT) {
                if (insideSelection(cx, cy)) {
                    // The snapshot is taken before the move starts, so one undo reverts the whole
                    // move.
                    pushUndo();
                    movingSelection = true;
                    copyOnMove = m_96638_(); // shift + drag = copy instead of cut
                    moveBase = pixels.clone();
                    dragStartX = cx;
                    dragStartY = cy;
                } else {
                    draggingSelection = true;
                    hasSelection = true;
                    selX0 = selX1 = cx;
                    selY0 = selY1 = cy;
                }
                return true;
            }
            // Picking changes no pixels, so it records no undo step and leaves redo intact.
            if (tool != Tool.PICK) {
                pushUndo();
            }
            applyTool(cx, cy);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (button == 0) {
            // The picker and slider receive every left drag so their own handles can follow the
            // cursor. They are not gated on where the press started.
            picker.mouseDragged(mx, my);
            if (shadeSlider != null) {
                shadeSlider.mouseDragged(mx);
            }
        }
        int cx = cellX(mx);
        int cy = cellY(my);
        if (movingSelection) {
            // Cell offset from the press. Moving the cursor 3 cells right and 1 up gives dx 3, dy
            // -1.
            updateMove(cx - dragStartX, cy - dragStartY);
            return true;
        }
        if (draggingSelection) {
            // Clamped so the selection corner stays on the grid even when the cursor leaves it.
            selX1 = Math.max(0, Math.min(CustomDecals.SIZE - 1, cx));
            selY1 = Math.max(0, Math.min(CustomDecals.SIZE - 1, cy));
            return true;
        }
        // FILL is excluded so a fill runs only once per press, not again on every drag step.
        if (button == 0 && tool != Tool.FILL
                && inRect(mx, my, gridX, gridY, gridSize, gridSize)) {
            applyTool(cx, cy);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        picker.mouseReleased();
        if (shadeSlider != null) {
            shadeSlider.mouseReleased();
        }
        if (movingSelection) {
            // The selection rectangle is shifted by the final offset so it outlines the moved
            // content. It is computed before commitMove clears the move state.
            int dx = cellX(mx) - dragStartX;
            int dy = cellY(my) - dragStartY;
            selX0 += dx;
            selX1 += dx;
            selY0 += dy;
            selY1 += dy;
            commitMove();
        }
        // Cleared on every release, whichever button or state.
        draggingSelection = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // ctrl+Z undo, ctrl+Y redo
        if (m_96637_() && key == 90) {
            undo();
            return true;
        }
        if (m_96637_() && key == 89) {
            redo();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // -- rendering ---------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: background, panel, banner and title, the left column, the grid, the
        // buttons, the hint, and finally the registered widgets such as the name box.
        this.m_280273_(g);
        fillBox(g, px, py, panelW, panelH, PANEL_BG, OUTER_BORDER);
        renderBanner(g);
        g.m_280653_(this.f_96547_, this.f_96539_, px + panelW / 2, originY + 8, TEXT);

        g.m_280614_(this.f_96547_, Component.m_237115_("label.soldafen.colour"),
                leftColX, gridY - 11, TEXT, false);
        picker.render(g);

        g.m_280614_(this.f_96547_, Component.m_237115_("label.soldafen.decal_name"),
                nameBox.m_252754_(), nameBox.m_252907_() - 10, TEXT_DIM, false);
        if (shadeSlider != null) {
            // The slider value is shown as a percentage: 0.18 reads "Shade 18%".
            shadeSlider.render(g, this.f_96547_, "Shade " + Math.round(shadeSlider.value() * 100) + "%");
        }
        g.m_280614_(this.f_96547_, Component.m_237115_("label.soldafen.tools"),
                toolX, gridY - 11, TEXT, false);
        g.m_280614_(this.f_96547_, Component.m_237115_("label.soldafen.canvas"),
                gridX + 1, gridY - 11, TEXT, false);
        renderGrid(g, mouseX, mouseY);

        for (Clickable c : buttons) {
            // A null highlight supplier means the button is never highlighted. Highlighting takes
            // priority over hover colouring.
            boolean active = c.active != null && c.active.getAsBoolean();
            boolean hover = c.contains(mouseX, mouseY);
            fillBox(g, c.x, c.y, c.w, c.h, active ? TAB_ACTIVE : hover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
            // (h - 8) / 2 vertically centres text that is 8 px tall; on a 14 px button it starts 3
            // px down.
            g.m_280653_(this.f_96547_, c.label.get(), c.x + c.w / 2, c.y + (c.h - 8) / 2, TEXT);
        }

        g.m_280614_(this.f_96547_, Component.m_237115_(
                        tool == Tool.SELECT ? "label.soldafen.select_hint" : "label.soldafen.paint_hint"),
                px + 8, hintY, TEXT_DIM, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderGrid(GuiGraphics g, int mouseX, int mouseY) {
        fillBox(g, gridX - 1, gridY - 1, gridSize + 2, gridSize + 2, SECTION_BG, SECTION_BORDER);
        for (int y = 0; y < CustomDecals.SIZE; y++) {
            for (int x = 0; x < CustomDecals.SIZE; x++) {
                int x0 = gridX + x * cell;
                int y0 = gridY + y * cell;
                int argb = pixels[y * CustomDecals.SIZE + x];
                // The checkerboard alternates by (x + y) parity, and opaque cells paint over it so
                // transparency stays visible.
                g.m_280509_(x0, y0, x0 + cell, y0 + cell, ((x + y) % 2 == 0) ? CHECK_A : CHECK_B);
                if (argb >>> 24 != 0) {
                    g.m_280509_(x0, y0, x0 + cell, y0 + cell, argb);
                }
                // group number chip in the cell's corner (group tool shows them all)
                int group = groups[y * CustomDecals.SIZE + x];
                if (tool == Tool.GROUP && group > 0) {
                    // Tag 10 uses tint index 9, and its digit is drawn as 10 % 10 = "0" to fit the
                    // cell. The digit is drawn twice, offset by one pixel, to give it a shadow.
                    int tint = GROUP_TINTS[(group - 1) % GROUP_TINTS.length];
                    g.m_280509_(x0, y0, x0 + cell, y0 + 3, tint);
                    g.m_280614_(this.f_96547_, Component.m_237113_(String.valueOf(group % 10)),
                            x0 + 3, y0 + 3, 0xFF000000, false);
                    g.m_280614_(this.f_96547_, Component.m_237113_(String.valueOf(group % 10)),
                            x0 + 2, y0 + 2, tint, false);
                }
            }
        }
        // thin tile dividers on every 4th line
        for (int i = 4; i < CustomDecals.SIZE; i += 4) {
            g.m_280509_(gridX + i * cell, gridY, gridX + i * cell + 1, gridY + gridSize, GRID_LINE);
            g.m_280509_(gridX, gridY + i * cell, gridX + gridSize, gridY + i * cell + 1, GRID_LINE);
        }
        if (hasSelection) {
            int sx0 = Math.min(selX0, selX1);
            int sx1 = Math.max(selX0, selX1);
            int sy0 = Math.min(selY0, selY1);
            int sy1 = Math.max(selY0, selY1);
            g.m_280637_(gridX + sx0 * cell, gridY + sy0 * cell,
                    (sx1 - sx0 + 1) * cell, (sy1 - sy0 + 1) * cell, SELECT_LINE);
        }
        // brush footprint preview under the cursor
        if (inRect(mouseX, mouseY, gridX, gridY, gridSize, gridSize)) {
            int cx = cellX(mouseX);
            int cy = cellY(mouseY);
            // The outline shows the same square the brush will paint, clamped to the grid. With
            // size 3 at cell 0 it spans cells 0 to 2.
            int half = tool == Tool.SELECT ? 0 : brushSize - 1;
            int bx = Math.max(0, cx - half);
            int by = Math.max(0, cy - half);
            int bx1 = Math.min(CustomDecals.SIZE - 1, cx + half);
            int by1 = Math.min(CustomDecals.SIZE - 1, cy + half);
            g.m_280637_(gridX + bx * cell, gridY + by * cell,
                    (bx1 - bx + 1) * cell, (by1 - by + 1) * cell, 0xFFFFFFFF);
        }
    }

    /** Chequered ribbon across the top of the panel. */
    private void renderBanner(GuiGraphics g) {
        int bh = bannerH - 4;
        int sq = 14;
        g.m_280509_(px, py, px + panelW, py + bh, 0xFFF2F2F2);
        // Dark squares go at odd indices over a light strip, and the last one is clipped at the
        // panel's right edge.
        for (int i = 1; i * sq < panelW; i += 2) {
            g.m_280509_(px + i * sq, py, Math.min(px + panelW, px + (i + 1) * sq), py + bh, 0xFF141414);
        }
        g.m_280509_(px, py, px + panelW, py + 2, 0xFFC81E1E);
        g.m_280509_(px, py + bh - 2, px + panelW, py + bh, 0xFFC81E1E);
    }

    /**
     * The outline is drawn after the fill so the fill does not cover it.
     */
    private static void fillBox(GuiGraphics g, int x, int y, int w, int h, int bg, int border) {
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280637_(x, y, w, h, border);
    }

    @Override
    public boolean m_7043_() {
        // Returns false for this base-screen query.
        return false;
    }

    /**
     * A lightweight button drawn and hit-tested by the screen itself rather than registered as a
     * widget. The label and highlight are suppliers so they reflect the current state on every
     * frame.
     */
    private static final class Clickable {
        final int x, y, w, h;
        final Supplier<Component> label;
        final Runnable action;
        final BooleanSupplier active;

        Clickable(int x, int y, int w, int h, Supplier<Component> label,
                  Runnable action, BooleanSupplier active) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.label = label;
            this.action = action;
            this.active = active;
        }

        /**
         * The test is half-open on the right and bottom edges, so adjacent buttons never both
         * claim a point.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
