/*
 * A client screen that edits one block's body colours and its decal layers, and sends the whole
 * state to the server through UpdateBlockPacket after each change. A single colour picker and hex
 * box drive one target at a time: a body or tile zone in colors, or a colour group of the decal
 * being edited. The right panel switches between two views depending on whether editTarget is
 * null: the decal list (active decals front first, then the inactive tray) or an edit panel of
 * rows for one decal. colors is a private copy, while decals is the caller's list and is changed
 * in place. Before the picker's target changes, its current colour is written back to the old
 * target, and only then is the new target's colour loaded.
 */
package com.soldafen.client.screen;

import com.soldafen.block.ColoredWallBlock;
import com.soldafen.blockentity.ColoredBlockEntity;
import com.soldafen.client.DecalLibrary;
import com.soldafen.client.NetworkDecals;
import com.soldafen.decal.DecalInstance;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;
import com.soldafen.network.ModNetwork;
import com.soldafen.network.UpdateBlockPacket;
import com.soldafen.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ColorEditScreen extends Screen {

    // palette
    private static final int PANEL_BG        = 0xF01A1A22;
    private static final int SECTION_BG      = 0xFF23232E;
    private static final int SECTION_BORDER  = 0xFF454556;
    private static final int OUTER_BORDER    = 0xFF0A0A0F;
    private static final int BTN_BG          = 0xFF33333F;
    private static final int BTN_HOVER       = 0xFF474760;
    private static final int TAB_ACTIVE      = 0xFF3E6EA5;
    private static final int DECAL_OFF       = 0xFF243052;
    private static final int DECAL_ON        = 0xFF2F8F5B;
    private static final int DECAL_HOVER     = 0xFF33436E;
    private static final int TEXT            = 0xFFE6E6EC;
    private static final int TEXT_DIM        = 0xFF8C8C9C;

    // preview zones (picker target)
    private static final int ZONE_BODY = 0;

    /**
     * Block position sent with every UpdateBlockPacket; the screen never changes it.
     */
    private final BlockPos pos;
    private final Item previewItem;
    private final boolean tileBlock;
    private final int[] colors;                 // live working copy (sent to server)
    private final List<DecalInstance> decals;   // active instances, draw order (last = top)

    private int activeZone = 0;                 // ZONE_BODY, or tile zone 14 (light) / 15 (dark)
    private DecalInstance editTarget;           // when non-null, the right panel shows its groups
    private String editTitle = "";
    private List<EditRow> editRows = new ArrayList<>();
    private int activeGroup;                    // selected row within editRows (colour rows)
    /**
     * Label index f is the face index passed to toggleFace and showsFace, so faces 0 to 5 show as
     * D, U, N, S, W, E.
     */
    private static final String[] FACE_LABELS = { "D", "U", "N", "S", "W", "E" };

    private ColorPicker picker;
    private EditBox hexBox;
    /**
     * Set while updateHexBox writes the box, so onHexTyped ignores that programmatic text instead
     * of writing it back and sending an update.
     */
    private boolean syncingHex;

    /**
     * One slider shared by every slider row: render and click handling move it onto a row with
     * setBounds and load that row's value before each use.
     */
    private final Slider rowSlider = new Slider(0, 0, 10, 9, 0f);
    /**
     * Row whose slider took the last press; drag events feed it until release sets it back to
     * null.
     */
    private EditRow draggingSliderRow;

    /**
     * Buttons rebuilt by the layout method and checked in order by the click handler after the
     * picker and the panels.
     */
    private final List<Clickable> clickables = new ArrayList<>();
    /**
     * Cache filled by buildRows, which both renderDecals and clickDecalRow call first, so hit
     * tests use the same positions that were drawn.
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * Layout values set by the layout method below; every render and hit test reads them, so they
     * hold nothing useful until it has run.
     */
    private int px, py, panelW, panelH, bannerH, originY;
    /**
     * True after the first RESET press; a second press on the button resets, and any other left
     * click clears it.
     */
    private boolean resetArmed;
    private Clickable resetBtn, newDecalBtn;
    private int tabsX, tabsY, tabsW, tabsH;
    private int tileLightBtnX, tileDarkBtnX, tileBtnW;
    private int leftColX, previewX, previewY, previewW, previewH, previewCx, previewCy, previewSize;
    private int decalX, decalY, decalW, decalH;

    /**
     * List rows are spaced entryH apart but drawn entryH - 2 high, leaving a 2 px gap; edit rows
     * are spaced editRowH apart and drawn 20 or 22 high; headers take headerH.
     */
    private final int entryH = 22, editRowH = 26;
    private final int headerH = 12;
    /**
     * Total height of the list rows from buildRows, used to clamp scroll.
     */
    private int listContentH;
    private int scroll;
    /**
     * The edit panel keeps its own offset; openEdit resets it to 0, and the layout method resets
     * only scroll.
     */
    private int editScroll;

    public ColorEditScreen(BlockPos pos, Item previewItem, int[] colors, List<DecalInstance> decals) {
        super(Component.m_237115_("screen.soldafen.color_edit"));
        this.pos = pos;
        this.previewItem = previewItem;
        // A copy, so the caller's array is not changed; the edited values leave only through
        // sendUpdate.
        this.colors = colors.clone();
        // Kept by reference: every add, remove or reorder here also changes the caller's list.
        this.decals = decals;
        // Tile blocks are recognised by item identity and get the light and dark zone buttons
        // instead of the body zone.
        this.tileBlock = previewItem == ModItems.TILE_BLOCK.get();
        // The picker starts on the light tile zone for a tile block, otherwise on ZONE_BODY.
        this.activeZone = tileBlock ? ColoredBlockEntity.TILE_BLOCK_LIGHT : ZONE_BODY;
    }

    /**
     * Lays out the panel from the screen size and recreates the picker, hex box and buttons.
     * Example on a 1000 x 500 screen: panelW = min(470, 992) = 470, panelH = min(270, 492) = 270,
     * px = 265, py = 115, originY = 137.
     */
    @Override
    protected void m_7856_() {
        // Cleared so running the layout again does not leave a second set of buttons behind the
        // new one.
        clickables.clear();

        bannerH = 22;
        panelW = Math.min(470, this.f_96543_ - 8);
        panelH = Math.min(248 + bannerH, this.f_96544_ - 8);
        px = (this.f_96543_ - panelW) / 2;
        py = (this.f_96544_ - panelH) / 2;
        originY = py + bannerH;
        // A fresh layout always starts with reset unarmed.
        resetArmed = false;

        int pad = 8;
        leftColX = px + pad;
        int leftW = 116;
        int rightW = 176;
        int rightX = px + panelW - pad - rightW;
        // Content starts 54 px under the banner, below the title and the 16 px tab bar at originY
        // + 24.
        int contentTop = originY + 54;

        tabsX = px + pad;
        tabsY = originY + 24;
        tabsW = panelW - pad * 2;
        tabsH = 16;
        tileBtnW = 92;
        tileLightBtnX = tabsX;
        // Light and dark tile buttons are 92 px wide with a 6 px gap, so the dark one starts 98 px
        // right of tabsX.
        tileDarkBtnX = tabsX + tileBtnW + 6;

        int pickSquare = 96;
        int pickHue = 14;
        picker = new ColorPicker(leftColX, contentTop, pickSquare, pickHue);
        // Seeded with activeColor so the picker starts on the current target's colour.
        picker.setRgb(activeColor());

        int hexY = contentTop + pickSquare + 12;
        hexBox = new EditBox(f_96547_, leftColX, hexY, leftW, 14, Component.m_237113_("hex"));
        hexBox.m_94199_(7);
        // Accepts an optional '#' and at most six hex digits, so partial input like "#1A" can be
        // typed; onHexTyped only applies it once six digits are present.
        hexBox.m_94153_(s -> s.matches("#?[0-9a-fA-F]{0,6}"));
        hexBox.m_94151_(this::onHexTyped);
        updateHexBox();
        m_142416_(hexBox);

        decalX = rightX;
        decalY = contentTop;
        decalW = rightW;
        // List height works out to panelH - 108, e.g. 270 - 108 = 162; the preview reuses it so
        // both boxes line up.
        decalH = (py + panelH - pad - 20) - contentTop - 4;
        scroll = 0;

        previewX = leftColX + leftW + 6;
        previewY = contentTop;
        previewW = rightX - 6 - previewX;
        previewH = decalH;
        previewCx = previewX + previewW / 2;
        previewCy = previewY + previewH / 2;
        // With panelW 470, previewX is px + 130 and rightX is px + 286, so previewW = 150 and
        // previewSize = min(150, 162) - 24 = 126.
        previewSize = Math.min(previewW, previewH) - 24;

        // library sits left of the new-decal button in the decals header
        clickables.add(new Clickable(decalX + decalW - 46 - 52, decalY - 13, 50, 12,
                () -> Component.m_237113_("Library"), this::openLibrary, null));
        // The 46 px new-decal button is right-aligned 13 px above the list, and the 50 px library
        // button ends 2 px left of it.
        newDecalBtn = new Clickable(decalX + decalW - 46, decalY - 13, 46, 12,
                () -> Component.m_237115_("button.soldafen.new_decal"), this::openPaintScreen, null);
        clickables.add(newDecalBtn);

        // The label and the highlight both read resetArmed, so one press switches the button to
        // its confirm state.
        resetBtn = new Clickable(previewX, py + panelH - pad - 16, previewW, 16,
                () -> Component.m_237113_(resetArmed ? "Confirm Reset?" : "RESET"), this::onReset, () -> resetArmed);
        clickables.add(resetBtn);
        clickables.add(new Clickable(rightX, py + panelH - pad - 16, rightW, 16,
                () -> Component.m_237115_("gui.done"), this::m_7379_, null));
    }

    // ── instance / ordering helpers ──

    private DecalInstance findDecal(DecalType type) { return findById(type.id); }

    private DecalInstance findById(String typeId) {
        for (DecalInstance d : decals) if (d.typeId.equals(typeId)) return d;
        return null;
    }

    private List<DecalInstance> visibleActive() {
        List<DecalInstance> out = new ArrayList<>();
        for (DecalInstance d : decals) {
            DecalType t = d.type();
            if (t != null && !t.isHidden()) out.add(d);
        }
        return out;
    }

    /** An instance together with its companion (eg its shadow), as ONE draw-order unit. */
    private List<DecalInstance> groupFor(DecalInstance owner) {
        // The partner is put first so that, in the last-on-top draw order, it lies under its
        // owner.
        List<DecalInstance> g = new ArrayList<>(2);
        DecalType t = owner.type();
        if (t != null && t.partnerId() != null) {
            DecalInstance partner = findById(t.partnerId());
            if (partner != null) g.add(partner);
        }
        g.add(owner);
        return g;
    }

    /** Activates the type plus its companion. Returns the type's own instance. */
    private DecalInstance addWithPartner(DecalType type) {
        // The partner is only created when absent, and it is added before the owner so it draws
        // beneath it.
        if (type.partnerId() != null && findById(type.partnerId()) == null)
            decals.add(new DecalInstance(type.partnerId()));
        DecalInstance added = new DecalInstance(type.id);
        decals.add(added);
        return added;
    }

    /** Deactivates the type plus its companion, anywhere in the list. */
    private void removeWithPartner(DecalType type, DecalInstance existing) {
        decals.remove(existing);
        if (type.partnerId() != null) {
            DecalInstance partner = findById(type.partnerId());
            if (partner != null) decals.remove(partner);
        }
        // Closing the edit panel keeps it from showing rows for an instance no longer in the list.
        if (editTarget == existing) closeEdit();
    }

    private DecalInstance require(DecalType type) {
        DecalInstance existing = findDecal(type);
        // Returns the active instance, adding it and its partner when the type is not active yet.
        return existing != null ? existing : addWithPartner(type);
    }

    /**
     * Each click moves a decal one step: off, then on, then through its variants, then off again.
     * With variantCount 3, an instance at variant 1 goes to 2, and at 2 it is removed with its
     * partner.
     */
    private void advanceDecal(DecalType type) {
        DecalInstance existing = findDecal(type);
        if (existing == null) addWithPartner(type);
        else if (existing.variant() < type.variantCount() - 1) existing.setVariant(existing.variant() + 1);
        else removeWithPartner(type, existing);
        sendUpdate();
    }

    /** Moves an instance (plus its companion) up/down within the active section. */
    private void moveDecal(DecalInstance decal, int delta) {
        List<DecalInstance> visible = visibleActive();
        int from = visible.indexOf(decal);
        int to = from + delta;
        // Only visible instances have an index here, so moving a hidden one, or past either end,
        // does nothing.
        if (from < 0 || to < 0 || to >= visible.size()) return;
        List<List<DecalInstance>> groups = new ArrayList<>();
        for (DecalInstance d : visible) groups.add(groupFor(d));
        // Example: visible [A, B, C], moving C with delta -1 gives from 2, to 1 and the order [A,
        // C, B].
        groups.add(to, groups.remove(from));
        // decals is rebuilt from the visible groups, each partner placed just before its owner.
        decals.clear();
        for (List<DecalInstance> g : groups) decals.addAll(g);
        sendUpdate();
    }

    // ── edit panel (groups of the active decal) ──

    private EditRow activeRow() {
        if (editTarget == null || editRows.isEmpty()) return null;
        // activeGroup is clamped to the last row in case it points past a shorter row list.
        return editRows.get(Math.min(activeGroup, editRows.size() - 1));
    }

    /** The group the shared picker is driving, or -1 when no group row is selected. */
    private int selectedGroup() {
        EditRow row = activeRow();
        // Zone rows and non-colour rows give -1, so the group sliders fall back to fixed values.
        return row == null ? -1 : row.group;
    }

    private int activeColorZone() {
        EditRow row = activeRow();
        // A zone row targets its own zone; otherwise the screen's current zone is used.
        return row != null && row.zone >= 0 ? row.zone : activeZone;
    }

    private int activeColor() {
        EditRow row = activeRow();
        if (row != null && row.group >= 0 && editTarget != null) {
            int c = editTarget.groupColor(row.group);
            DecalType type = editTarget.type();
            // An unset group colour falls back to the type's default for that group, or 0 when the
            // type is unknown; any other negative value is clamped to 0.
            return c == DecalInstance.COLOR_UNSET
                    ? (type != null ? type.groupDefaultColor(row.group) : 0)
                    : Math.max(0, c);
        }
        // Without a group row selected, the colour comes from colors at the active zone index.
        return colors[activeColorZone()];
    }

    private void setActiveColor(int rgb) {
        EditRow row = activeRow();
        if (row != null && row.group >= 0 && editTarget != null) {
            // Group colours are stored as given, while zone colours are masked to 24-bit RGB, e.g.
            // 0xFF123456 becomes 0x123456.
            editTarget.setGroupColor(row.group, rgb);
        } else {
            colors[activeColorZone()] = rgb & 0xFFFFFF;
        }
    }

    private void selectGroup(int i) {
        // The picker's colour is saved to the old row before activeGroup changes; in the other
        // order it would overwrite the new row's colour.
        setActiveColor(picker.getRgb());
        activeGroup = i;
        picker.setRgb(activeColor());
        updateHexBox();
    }

    private void selectBodyZone(int zone) {
        // Same write-back, switch, reload order as selectGroup, for the tile zone buttons.
        setActiveColor(picker.getRgb());
        activeZone = zone;
        picker.setRgb(activeColor());
        updateHexBox();
    }

    private void openEdit(DecalType type) {
        // The picker's colour goes to the current target before editTarget changes.
        setActiveColor(picker.getRgb());
        // Opening the editor also activates the decal, and its partner, when it was off.
        DecalInstance target = require(type);
        editTarget = target;
        editTitle = type.name;
        editScroll = 0;
        editRows = new ArrayList<>();
        // Zone rows come first, one per zone the type declares, named by zoneNames at the same
        // index.
        for (int i = 0; i < type.zones.length; i++)
            editRows.add(EditRow.zone(type.zoneNames[i], type.zones[i]));
        if (type.hasGroups()) {
            for (int g = 0; g < DecalInstance.MAX_GROUPS; g++)
                if (type.isGroupUsed(g)) editRows.add(EditRow.group("Group " + (g + 1), g));
            // These sliders read selectedGroup at call time, so they act on whichever group row is
            // selected; with no group row selected they show 1 for opacity and 0 for glow and
            // ignore input.
            editRows.add(EditRow.slider("Group opacity",
                    () -> selectedGroup() < 0 ? 1f : target.groupOpacity(selectedGroup()),
                    v -> { if (selectedGroup() >= 0) { target.setGroupOpacity(selectedGroup(), v); sendUpdate(); } }));
            editRows.add(EditRow.slider("Group glow",
                    () -> selectedGroup() < 0 ? 0f : target.groupEmission(selectedGroup()),
                    v -> { if (selectedGroup() >= 0) { target.setGroupEmission(selectedGroup(), v); sendUpdate(); } }));
        }
        if (type.hasOpacity) {
            editRows.add(EditRow.slider("Opacity", target::opacity,
                    v -> { target.setOpacity(Math.max(0.05f, v)); sendUpdate(); }));
        }
        editRows.add(EditRow.faces());
        if (type.isCustom()) {
            editRows.add(EditRow.value("Repaint", () -> "Edit the artwork", () -> openPaintScreen(type.id)));
        }
        if (type.partnerId() != null) {
            DecalInstance partner = findById(type.partnerId());
            DecalType partnerType = partner != null ? partner.type() : null;
            // The shadow slider acts on the partner instance, and appears only when that partner
            // is active and its type has opacity.
            if (partnerType != null && partnerType.hasOpacity) {
                editRows.add(EditRow.slider("Shadow", partner::opacity,
                        v -> { partner.setOpacity(Math.max(0.05f, v)); sendUpdate(); }));
            }
        }
        activeGroup = 0;
        // Selects the first colour row; if there is none, activeGroup stays 0 and activeColor
        // falls back to the body zone.
        for (int i = 0; i < editRows.size(); i++)
            if (editRows.get(i).isColor()) { activeGroup = i; break; }
        picker.setRgb(activeColor());
        updateHexBox();
        // Sent because require may have just added the decal.
        sendUpdate();
    }

    private void closeEdit() {
        // Write-back happens while editTarget is still set; once it is null, activeRow returns
        // null and the picker reloads colors at activeZone.
        setActiveColor(picker.getRgb());
        editTarget = null;
        editRows = new ArrayList<>();
        picker.setRgb(activeColor());
        updateHexBox();
    }

    /**
     * Nothing is sent here; the release handler sends one update after a picker drag ends.
     */
    private void syncFromPicker() { setActiveColor(picker.getRgb()); updateHexBox(); }

    private void updateHexBox() {
        syncingHex = true;
        // Example: 0x1A2B3C is shown as "#1A2B3C".
        hexBox.m_94144_(String.format("#%06X", activeColor()));
        syncingHex = false;
    }

    private void onHexTyped(String text) {
        if (syncingHex) return;
        String hex = text.startsWith("#") ? text.substring(1) : text;
        // Only a full six-digit value is applied, e.g. "#1A2B3C" sets 0x1A2B3C; shorter text stays
        // in the box but changes nothing.
        if (hex.length() == 6) {
            try {
                int rgb = Integer.parseInt(hex, 16) & 0xFFFFFF;
                setActiveColor(rgb);
                picker.setRgb(rgb);
                sendUpdate();
            } catch (NumberFormatException ignored) {}
        }
    }

    private void onReset() {
        // The first press only arms the button; the second, with no other left click between, does
        // the reset.
        if (!resetArmed) { resetArmed = true; return; }
        resetArmed = false;
        // Copies colors.length entries, so DEFAULT_COLORS must have at least that many.
        System.arraycopy(ColoredBlockEntity.DEFAULT_COLORS, 0, colors, 0, colors.length);
        decals.clear();
        // The picker is reloaded first, so closeEdit writes back the default and not the old colour.
        picker.setRgb(activeColor());
        closeEdit();
        sendUpdate();
    }

    private void openLibrary() { f_96541_.m_91152_(new DecalLibraryScreen(this)); }

    private void openPaintScreen() { openPaintScreen(null); }

    private void openPaintScreen(String existingId) {
        // The paint screen reports the id of the type it made; the decal becomes active only when
        // that type exists and is not already in the list.
        f_96541_.m_91152_(new DecalPaintScreen(this, id -> {
            DecalType created = DecalTypes.byId(id);
            if (created != null && findDecal(created) == null) {
                decals.add(new DecalInstance(created.id));
                sendUpdate();
            }
        }, existingId));
    }

    private void sendUpdate() {
        // Each active type id goes to uploadIfNeeded before the packet, which carries every colour
        // and every decal instance.
        for (DecalInstance d : decals) NetworkDecals.uploadIfNeeded(d.typeId);
        ModNetwork.CHANNEL.sendToServer(new UpdateBlockPacket(pos, colors, decals));
    }

    /**
     * Half-open bounds: x up to x + w - 1 and y up to y + h - 1 count as inside.
     */
    private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Left clicks are tried in order: reset disarm, picker, then the edit panel or decal list,
     * then the buttons; anything unhandled goes to the base class.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0 && resetArmed && (resetBtn == null || !resetBtn.contains(mx, my))) resetArmed = false;

        // The picker comes first, so a press on it never reaches the panels below.
        if (button == 0 && picker.mouseClicked(mx, my)) { syncFromPicker(); return true; }

        if (button == 0) {
            if (editTarget != null) {
                // In edit mode the tab bar is the back bar drawn by the render method.
                if (inRect(mx, my, tabsX, tabsY, tabsW, tabsH)) { closeEdit(); return true; }
                if (inRect(mx, my, decalX, decalY, decalW, decalH)) {
                    for (int i = 0; i < editRows.size(); i++) {
                        int ey = editRowY(i);
                        // Rows are 26 px apart but only their top 22 px take clicks; a press in
                        // the gap falls through to the buttons.
                        if (!inRect(mx, my, decalX + 2, ey, decalW - 4, 22)) continue;
                        EditRow row = editRows.get(i);
                        if (row.isColor()) { selectGroup(i); return true; }
                        if (row.faces) {
                            for (int f = 0; f < 6; f++) {
                                if (inRect(mx, my, faceBtnX(f), ey + 4, 13, 12) && editTarget != null) {
                                    editTarget.toggleFace(f);
                                    sendUpdate();
                                    return true;
                                }
                            }
                            // A press on the faces row outside a face button is still consumed.
                            return true;
                        }
                        if (row.isSlider()) {
                            // Positioned exactly as in renderGroups so the hit test matches the
                            // drawn slider.
                            rowSlider.setBounds(decalX + 6, ey + 13, decalW - 14);
                            rowSlider.setValue(row.sliderGet.get());
                            if (rowSlider.mouseClicked(mx, my)) {
                                draggingSliderRow = row;
                                // The pressed value is applied at once; later drags update it
                                // through draggingSliderRow.
                                row.sliderSet.accept(rowSlider.value());
                            }
                        } else if (row.onCycle != null) {
                            row.onCycle.run();
                        }
                        return true;
                    }
                }
            } else {
                if (tileBlock) {
                    if (inRect(mx, my, tileLightBtnX, tabsY, tileBtnW, tabsH)) { selectBodyZone(ColoredBlockEntity.TILE_BLOCK_LIGHT); return true; }
                    if (inRect(mx, my, tileDarkBtnX, tabsY, tileBtnW, tabsH)) { selectBodyZone(ColoredBlockEntity.TILE_BLOCK_DARK); return true; }
                }
                // Tile buttons take the click before the list; clickDecalRow returns true only
                // when a row was hit.
                if (inRect(mx, my, decalX, decalY, decalW, decalH) && clickDecalRow(mx, my)) return true;
            }
            for (Clickable c : clickables) {
                if (c.contains(mx, my)) { c.action.run(); return true; }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    /** Row buttons: ▲ ▼ move, − removes from the tray, Edit; elsewhere cycles the decal. New decals show at the top (front). */
    private boolean clickDecalRow(double mx, double my) {
        // Rows are rebuilt first so positions match the current scroll and decal state.
        buildRows();
        for (Row row : rows) {
            // Only the drawn height entryH - 2 of a row is hit, so the 2 px gap selects nothing.
            if (row.isHeader() || !inRect(mx, my, decalX, row.y, decalW, entryH - 2)) continue;
            if (row.instance != null) {
                // The list shows the last instance first, so +1 moves a row up on screen and
                // towards the top of the draw order.
                if (inRect(mx, my, upX(), row.y + 2, 11, 16)) { moveDecal(row.instance, +1); return true; }  // toward front
                if (inRect(mx, my, downX(), row.y + 2, 11, 16)) { moveDecal(row.instance, -1); return true; } // toward back
            }
            // The minus button exists only on inactive rows; it changes only the tray, not the
            // instance list.
            if (row.instance == null && inRect(mx, my, deleteX(), row.y + 2, 11, 16)) {
                DecalLibrary.setInTray(row.type.id, false);   // - removes the decal from the tray
                return true;
            }
            if (inRect(mx, my, editX(), row.y + 2, 28, 16)) { openEdit(row.type); return true; }
            // A press anywhere else in the row advances the decal one step.
            advanceDecal(row.type);
            return true;
        }
        return false;
    }

    /**
     * Button x positions measured from the list's right edge: delete at -72, up at -59, down at
     * -46, each 11 wide, and the 28 px Edit at -32, which ends 4 px from the edge.
     */
    private int upX() { return decalX + decalW - 59; }

    private int downX() { return decalX + decalW - 46; }

    private int editX() { return decalX + decalW - 32; }

    /**
     * Face buttons sit 14 px apart: face 0 starts 90 px left of the right edge, face 5 starts 20
     * px left.
     */
    private int faceBtnX(int face) { return decalX + decalW - 6 - (6 - face) * 14; }

    /**
     * Like activeColor, but for any row, so every swatch shows its own value; rows with neither
     * zone nor group give white.
     */
    private int rowColor(EditRow row) {
        if (row.group >= 0 && editTarget != null) {
            int c = editTarget.groupColor(row.group);
            DecalType type = editTarget.type();
            return c == DecalInstance.COLOR_UNSET
                    ? (type != null ? type.groupDefaultColor(row.group) : 0)
                    : Math.max(0, c);
        }
        return row.zone >= 0 ? colors[row.zone] : 0xFFFFFF;
    }

    private int deleteX() { return decalX + decalW - 72; }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // A slider drag takes over the whole drag, so the picker is not moved at the same time.
        if (button == 0 && draggingSliderRow != null) {
            rowSlider.mouseDragged(mx);
            draggingSliderRow.sliderSet.accept(rowSlider.value());
            return true;
        }
        // The picker gets every other left drag; syncFromPicker writes its colour without sending.
        if (button == 0) { picker.mouseDragged(mx, my); syncFromPicker(); }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Read before picker.mouseReleased so it reflects the drag that is ending.
        boolean wasPicking = picker.isDragging();
        picker.mouseReleased();
        rowSlider.mouseReleased();
        draggingSliderRow = null;
        boolean result = super.m_6348_(mx, my, button);
        // A picker drag sends one update at release instead of one per drag event.
        if (wasPicking) sendUpdate();
        return result;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only scrolling over the list box is handled here.
        if (!inRect(mx, my, decalX, decalY, decalW, decalH)) return super.m_6050_(mx, my, delta);
        if (editTarget != null) {
            // Each scroll step moves 16 px, clamped to 0 to content height minus box height; e.g.
            // editScroll 40 with delta 1 becomes 24.
            int maxScroll = Math.max(0, editContentH() - decalH);
            editScroll = (int) Math.max(0, Math.min(maxScroll, editScroll - delta * 16));
            return true;
        }
        // buildRows refreshes listContentH before the clamp.
        buildRows();
        int maxScroll = Math.max(0, listContentH - decalH);
        scroll = (int) Math.max(0, Math.min(maxScroll, scroll - delta * 16));
        return true;
    }

    /**
     * An update is sent before the base class handles this call.
     */
    @Override
    public void m_7861_() { sendUpdate(); super.m_7861_(); }

    /**
     * Draws back to front: panel and banner, title, tab bar or zone selectors, buttons, picker,
     * preview, then the list or edit panel, with the base class last.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        fillBox(g, px, py, panelW, panelH, PANEL_BG, OUTER_BORDER);
        renderBanner(g);
        g.m_280653_(f_96547_, f_96539_, px + panelW / 2, originY + 8, TEXT);

        // In edit mode the tab bar area becomes a full-width back bar, matching the click test on
        // it.
        if (editTarget != null) {
            boolean hover = inRect(mouseX, mouseY, tabsX, tabsY, tabsW, tabsH);
            fillBox(g, tabsX, tabsY, tabsW, tabsH, hover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
            g.m_280653_(f_96547_, Component.m_237113_("\u2190 Back to Decals"), tabsX + tabsW / 2,
                    tabsY + 4, TEXT);
        } else {
            g.m_280614_(f_96547_, Component.m_237113_("Body Colour"), leftColX, previewY - 11, TEXT, false);
            if (tileBlock) {
                renderTileSelector(g, tileLightBtnX, "Light Tiles", ColoredBlockEntity.TILE_BLOCK_LIGHT, mouseX, mouseY);
                renderTileSelector(g, tileDarkBtnX, "Dark Tiles", ColoredBlockEntity.TILE_BLOCK_DARK, mouseX, mouseY);
            }
        }

        renderClickables(g, clickables, mouseX, mouseY);

        picker.render(g);
        g.m_280614_(f_96547_, Component.m_237113_("Hex"), hexBox.m_252754_(), hexBox.m_252907_() - 10, TEXT_DIM, false);

        g.m_280614_(f_96547_, Component.m_237113_("Preview"), previewX + 1, previewY - 11, TEXT, false);
        fillBox(g, previewX, previewY, previewW, previewH, SECTION_BG, SECTION_BORDER);
        renderPreview(g);

        g.m_280614_(f_96547_, Component.m_237113_(editTarget != null ? editTitle : "Decals"), decalX + 1, decalY - 11,
                TEXT, false);
        fillBox(g, decalX, decalY, decalW, decalH, SECTION_BG, SECTION_BORDER);

        if (editTarget != null) renderGroups(g, mouseX, mouseY);
        else renderDecals(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderBanner(GuiGraphics g) {
        // Banner height is bannerH - 4 = 18; 14 px squares at odd positions are painted over the
        // base fill, e.g. with panelW 470 squares 1 to 33 are painted and square 33 is cut at the
        // panel edge.
        int bh = bannerH - 4, sq = 14;
        g.m_280509_(px, py, px + panelW, py + bh, 0xFFF2F2F2);
        for (int i = 1; i * sq < panelW; i += 2)
            g.m_280509_(px + i * sq, py, Math.min(px + panelW, px + (i + 1) * sq), py + bh, 0xFF141414);
        // 2 px lines along the banner's top and bottom edges.
        g.m_280509_(px, py, px + panelW, py + 2, 0xFFC81E1E);
        g.m_280509_(px, py + bh - 2, px + panelW, py + bh, 0xFFC81E1E);
    }

    private void renderClickables(GuiGraphics g, List<Clickable> list, int mouseX, int mouseY) {
        for (Clickable c : list) {
            // An active button keeps TAB_ACTIVE even while hovered.
            boolean active = c.active != null && c.active.getAsBoolean();
            boolean hover = c.contains(mouseX, mouseY);
            int bg = active ? TAB_ACTIVE : (hover ? BTN_HOVER : BTN_BG);
            fillBox(g, c.x, c.y, c.w, c.h, bg, SECTION_BORDER);
            g.m_280653_(f_96547_, c.label.get(), c.x + c.w / 2, c.y + (c.h - 8) / 2, TEXT);
        }
    }

    private void renderTileSelector(GuiGraphics g, int x, String label, int zone, int mouseX, int mouseY) {
        boolean active = activeZone == zone;
        boolean hover = inRect(mouseX, mouseY, x, tabsY, tileBtnW, tabsH);
        int bg = active ? TAB_ACTIVE : (hover ? BTN_HOVER : BTN_BG);
        fillBox(g, x, tabsY, tileBtnW, tabsH, bg, SECTION_BORDER);
        // A 10 px black square with the zone colour, forced opaque, filling its inner 8 px.
        g.m_280509_(x + 4, tabsY + 3, x + 14, tabsY + 13, 0xFF000000);
        g.m_280509_(x + 5, tabsY + 4, x + 13, tabsY + 12, 0xFF000000 | colors[zone]);
        g.m_280614_(f_96547_, Component.m_237113_(label), x + 18, tabsY + 4, TEXT, false);
    }

    // ── decals tab: ACTIVE above INACTIVE, new decals at the top ──

    private static final class Row {
        /**
         * One list line: a header when header is set, otherwise a decal row whose instance is set
         * only when the decal is active.
         */
        final DecalType type;
        final DecalInstance instance;   // non-null = active row
        final String header;
        /**
         * Position in visibleActive for active rows, -1 otherwise; the up and down buttons use it.
         */
        final int visibleIndex;
        final int y;
        Row(DecalType type, DecalInstance instance, int visibleIndex, int y) {
            this.type = type;
            this.instance = instance;
            this.header = null;
            this.visibleIndex = visibleIndex;
            this.y = y;
        }
        private Row(String header, int y) {
            this.type = null;
            this.instance = null;
            this.header = header;
            this.visibleIndex = -1;
            this.y = y;
        }
        static Row header(String text, int y) { return new Row(text, y); }
        boolean isHeader() { return header != null; }
    }

    private void buildRows() {
        rows.clear();
        // Rows start at the box top minus scroll, so rows scrolled out sit above decalY.
        int y = decalY - scroll;
        List<DecalInstance> visible = visibleActive();
        rows.add(Row.header("ACTIVE", y));
        y += headerH;
        if (visible.isEmpty()) {
            // An empty active section still takes a header-height line reading "none".
            rows.add(Row.header("  none", y));
            y += headerH;
        } else {
            for (int i = visible.size() - 1; i >= 0; i--) {     // newest (front) first
                DecalInstance d = visible.get(i);
                rows.add(new Row(d.type(), d, i, y));
                y += entryH;
            }
        }
        rows.add(Row.header("INACTIVE", y));
        y += headerH;
        for (DecalType t : DecalTypes.all()) {
            // Inactive rows list every visible type that has no instance and is in the tray.
            if (!t.isHidden() && findDecal(t) == null && DecalLibrary.isInTray(t.id)) {
                rows.add(new Row(t, null, -1, y));
                y += entryH;
            }
        }
        // Example: 2 active and 3 inactive decals give 12 + 44 + 12 + 66 = 134.
        listContentH = y - (decalY - scroll);
    }

    private void renderDecals(GuiGraphics g, int mouseX, int mouseY) {
        buildRows();
        int activeCount = visibleActive().size();
        g.m_280588_(decalX, decalY, decalX + decalW, decalY + decalH);
        for (Row row : rows) {
            int ey = row.y;
            // Rows wholly outside the box are not drawn.
            if (ey + entryH < decalY || ey > decalY + decalH) continue;

            if (row.isHeader()) {
                g.m_280614_(f_96547_, Component.m_237113_(row.header), decalX + 5, ey + 2, TEXT_DIM, false);
                continue;
            }

            boolean on = row.instance != null;
            boolean hover = inRect(mouseX, mouseY, decalX, ey, decalW, entryH - 2);
            fillBox(g, decalX + 2, ey, decalW - 4, entryH - 2,
                    on ? DECAL_ON : (hover ? DECAL_HOVER : DECAL_OFF), SECTION_BORDER);
            // the icon follows the active variant
            int variant = on ? row.instance.variant() : 0;
            g.m_280509_(decalX + 5, ey + 2, decalX + 21, ey + entryH - 4, 0xFF55555F);
            g.m_280163_(row.type.icon(variant), decalX + 5, ey + 2, 0.0F, 0.0F, 16, 16, 16, 16);
            g.m_280614_(f_96547_, Component.m_237113_(row.type.name), decalX + 25, ey + 3, TEXT, false);
            // Inactive rows read "Off"; active ones show the variant name, or "ON" for types
            // without variants.
            String state = !on ? "Off"
                    : (row.type.hasVariants() ? row.type.variantName(variant) : "ON");
            g.m_280614_(f_96547_, Component.m_237113_(state), decalX + 25, ey + 12, TEXT_DIM, false);

            if (on) {
                // Up is enabled unless the row is frontmost, down unless it is at the back;
                // disabled arrows are only dimmed, and clicks on them reach moveDecal, which
                // ignores out-of-range moves.
                drawMini(g, upX(), ey + 2, "\u25B2",
                        row.visibleIndex < activeCount - 1, mouseX, mouseY);
                drawMini(g, downX(), ey + 2, "\u25BC",
                        row.visibleIndex > 0, mouseX, mouseY);
            }
            if (row.instance == null) {
                int dx = deleteX();
                int dh = 16;
                boolean deleteHover = inRect(mouseX, mouseY, dx, ey + 2, 11, dh);
                fillBox(g, dx, ey + 2, 11, dh, deleteHover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
                g.m_280653_(f_96547_, Component.m_237113_("\u2212"), dx + 6, ey + 2 + (dh - 8) / 2, TEXT_DIM);
            }
            // Every decal row gets an Edit button; editing an inactive one activates it.
            int ebx = editX(), eby = ey + 2, ebw = 28, ebh = 16;
            boolean eh = inRect(mouseX, mouseY, ebx, eby, ebw, ebh);
            fillBox(g, ebx, eby, ebw, ebh, eh ? BTN_HOVER : BTN_BG, SECTION_BORDER);
            g.m_280653_(f_96547_, Component.m_237113_("Edit"), ebx + ebw / 2, eby + (ebh - 8) / 2, TEXT);
        }
        g.m_280618_();
    }

    private void drawMini(GuiGraphics g, int x, int y, String glyph, boolean enabled, int mouseX, int mouseY) {
        int h = 16;
        // Disabled buttons never show hover.
        boolean hover = enabled && inRect(mouseX, mouseY, x, y, 11, h);
        fillBox(g, x, y, 11, h, hover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
        g.m_280653_(f_96547_, Component.m_237113_(glyph), x + 6, y + (h - 8) / 2, enabled ? TEXT : TEXT_DIM);
    }

    // ── decal edit panel ──

    private int editRowY(int index) { return decalY + index * editRowH - editScroll; }

    /**
     * Example: 6 rows take 156 px, which sets the edit panel's scroll limit.
     */
    private int editContentH() { return editRows.size() * editRowH; }

    private void renderGroups(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280588_(decalX, decalY, decalX + decalW, decalY + decalH);
        for (int i = 0; i < editRows.size(); i++) {
            EditRow row = editRows.get(i);
            int ey = editRowY(i);
            if (ey + editRowH < decalY || ey > decalY + decalH) continue;
            boolean hover = inRect(mouseX, mouseY, decalX, ey, decalW, 20);
            if (row.isColor()) {
                // The selected colour row is highlighted instead of showing hover.
                int bg = i == activeGroup ? TAB_ACTIVE : (hover ? DECAL_HOVER : DECAL_OFF);
                fillBox(g, decalX + 2, ey, decalW - 4, 20, bg, SECTION_BORDER);
                g.m_280509_(decalX + 5, ey + 3, decalX + 21, ey + 18, 0xFF000000);
                g.m_280509_(decalX + 6, ey + 4, decalX + 20, ey + 17, 0xFF000000 | rowColor(row));
                g.m_280614_(f_96547_, Component.m_237113_(row.name), decalX + 25, ey + 6, TEXT, false);
            } else if (row.faces) {
                fillBox(g, decalX + 2, ey, decalW - 4, 20, BTN_BG, SECTION_BORDER);
                g.m_280614_(f_96547_, Component.m_237113_("Faces"), decalX + 6, ey + 7, TEXT, false);
                for (int f = 0; f < 6; f++) {
                    int fx = faceBtnX(f);
                    boolean on = editTarget != null && editTarget.showsFace(f);
                    fillBox(g, fx, ey + 4, 13, 12, on ? DECAL_ON : DECAL_OFF, SECTION_BORDER);
                    g.m_280653_(f_96547_, Component.m_237113_(FACE_LABELS[f]), fx + 7, ey + 6, on ? TEXT : TEXT_DIM);
                }
            } else if (row.isSlider()) {
                fillBox(g, decalX + 2, ey, decalW - 4, 22, BTN_BG, SECTION_BORDER);
                g.m_280614_(f_96547_, Component.m_237113_(row.name), decalX + 6, ey + 3, TEXT, false);
                rowSlider.setBounds(decalX + 6, ey + 13, decalW - 14);
                rowSlider.setValue(row.sliderGet.get());
                // The value is shown as a percent, e.g. 0.75 as "75%".
                rowSlider.render(g, f_96547_, Math.round(row.sliderGet.get() * 100) + "%");
            } else {
                fillBox(g, decalX + 2, ey, decalW - 4, 20, hover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
                g.m_280614_(f_96547_, Component.m_237113_(row.name), decalX + 6, ey + 3, TEXT, false);
                g.m_280614_(f_96547_, Component.m_237113_(row.valueText.get()), decalX + 6, ey + 12, TEXT_DIM, false);
            }
        }
        g.m_280618_();
    }

    // ── preview ──

    private void renderPreview(GuiGraphics g) {
        // Without an item there is nothing to preview.
        if (previewItem == null) return;
        ItemStack stack = new ItemStack(previewItem);
        // A new stack gets the current colours and decals every frame, so the preview follows each
        // edit.
        ColoredWallBlock.applyToStack(stack, colors, decals);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(previewCx, previewCy, 100.0f);
        // Scales the 16 px item to previewSize, e.g. 126 / 16 = 7.875, and draws it at -8, -8 so
        // its centre lands on previewCx, previewCy.
        float s = previewSize / 16.0f;
        g.m_280168_().m_85841_(s, s, s);
        g.m_280480_(stack, -8, -8);
        g.m_280168_().m_85849_();
    }

    /**
     * Fill first, then a border around the same box.
     */
    private static void fillBox(GuiGraphics g, int x, int y, int w, int h, int bg, int border) {
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280637_(x, y, w, h, border);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * One row of the edit panel; each factory makes one kind: colour (zone or group), value with a
     * click action, slider, or faces.
     */
    private static final class EditRow {
        final String name;
        final int zone;
        final int group;
        final Supplier<String> valueText;
        final Runnable onCycle;
        final Supplier<Float> sliderGet;
        final java.util.function.Consumer<Float> sliderSet;
        final boolean faces;

        private EditRow(String name, int zone, int group, Supplier<String> valueText, Runnable onCycle,
                        Supplier<Float> sliderGet, java.util.function.Consumer<Float> sliderSet, boolean faces) {
            this.name = name;
            this.zone = zone;
            this.group = group;
            this.valueText = valueText;
            this.onCycle = onCycle;
            this.sliderGet = sliderGet;
            this.sliderSet = sliderSet;
            this.faces = faces;
        }

        static EditRow zone(String name, int zone) { return new EditRow(name, zone, -1, null, null, null, null, false); }
        static EditRow group(String name, int group) { return new EditRow(name, -1, group, null, null, null, null, false); }
        static EditRow value(String name, Supplier<String> valueText, Runnable onCycle) {
            return new EditRow(name, -1, -1, valueText, onCycle, null, null, false);
        }
        static EditRow slider(String name, Supplier<Float> get, java.util.function.Consumer<Float> set) {
            return new EditRow(name, -1, -1, null, null, get, set, false);
        }
        static EditRow faces() { return new EditRow("Faces", -1, -1, null, null, null, null, true); }
        /**
         * Zone and group rows both count as colour rows, so they share selection and the picker.
         */
        boolean isColor() { return zone >= 0 || group >= 0; }
        boolean isSlider() { return sliderGet != null; }
    }

    /**
     * A button whose label is read each frame and whose optional active supplier gives the
     * highlight.
     */
    private static final class Clickable {
        final int x, y, w, h;
        final Supplier<Component> label;
        final Runnable action;
        final BooleanSupplier active;

        Clickable(int x, int y, int w, int h, Supplier<Component> label, Runnable action, BooleanSupplier active) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            this.label = label; this.action = action; this.active = active;
        }

        /**
         * Same half-open test as inRect.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
