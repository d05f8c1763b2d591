/*
 * Draws a fixed-size panel with two tabs, one listing local decal types and one listing the
 * server's shared decals, plus footer buttons. It turns left clicks and wheel scrolling into calls
 * on DecalLibrary, CustomDecals and NetworkDecals. Layout fields are computed in m_7856_ and then
 * shared by drawing and click handling, so both agree on where every row and button sits. Rows are
 * not widgets: each frame walks the entries downward from listY minus scroll, and a click walks
 * the same list in the same way to find the row under the cursor. The tab, scroll offset and armed
 * id form the view state, and setTab resets them together.
 */
package com.soldafen.client.screen;

import com.soldafen.client.CustomDecals;
import com.soldafen.client.DecalLibrary;
import com.soldafen.client.NetworkDecals;
import com.soldafen.decal.DecalType;
import com.soldafen.decal.DecalTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A single place to manage two kinds of decals, shown as tabs:
 *
 *  • <b>Local</b> — decals on your own computer: tick which
 *    show up in the editor ({@link DecalLibrary}'s tray) and Upload one to the
 *    server that's open right now.
 *  • <b>Server</b> — decals shared with this world. A player who can manage
 *    the server gets an extra <b>Remove</b>; anyone can copy a shared decal
 *    into their own local library with <b>Save</b>.
 */
public class DecalLibraryScreen extends Screen {

   private static final int PANEL_BG        = 0xF01A1A22;
   private static final int SECTION_BG      = 0xFF23232E;
   private static final int SECTION_BORDER  = 0xFF454556;
   private static final int OUTER_BORDER    = 0xFF0A0A0F;
   private static final int BTN_BG          = 0xFF33333F;
   private static final int BTN_HOVER       = 0xFF474760;
   private static final int TAB_ACTIVE      = 0xFF3A4A6A;
   private static final int TEXT            = 0xFFE6E6EC;
   private static final int TEXT_DIM        = 0xFF8C8C9C;
   private static final int ROW_ON          = 0xFF2C3A2C;
   private static final int ROW_OFF         = 0xFF262630;
   private static final int CHECK_ON        = 0xFF5FCE47;
   private static final int ON_SERVER       = 0xFF5F8CCE;   // tag colour for decals already shared/saved

   /**
    * Values of tab; they select which list rowCount, rendering and click handling walk.
    */
   private static final int LOCAL  = 0;
   private static final int SERVER = 1;

   private final Screen parent;
   /**
    * Footer buttons for the current tab, refilled by rebuildButtons; m_88315_ draws them and
    * m_6375_ tests them before the list.
    */
   private final List<Button> buttons = new ArrayList<>();

   private int tab = LOCAL;
   /** Id of the decal whose Delete/Remove button is currently armed (two-click confirm). */
   private String armed = null;
   /**
    * Pixels the list content is shifted up, kept by m_6050_ between 0 and the content height minus
    * listH.
    */
   private int scroll = 0;

   /**
    * Panel geometry set by m_7856_; it stays zero until that runs, and drawing and click tests
    * rely on it.
    */
   private int px, py, panelW, panelH;
   private int pad = 8;
   private int tabsY, listX, listY, listW, listH;
   /**
    * Each row takes 20 pixels, the lower 2 being a gap: rows are filled rowH - 2 high and clicks
    * match only the top 18.
    */
   private final int rowH = 20;

   /**
    * A footer button whose label is a Supplier, so its text is fetched again every frame.
    */
   private static final class Button {
      final int x, y, w, h;
      final Supplier<Component> label;
      final Runnable action;

      Button(int x, int y, int w, int h, Supplier<Component> label, Runnable action) {
         this.x = x; this.y = y; this.w = w; this.h = h; this.label = label; this.action = action;
      }

      boolean contains(double mx, double my) {
         // Half-open bounds: the right and bottom edge pixels belong to the next area, so adjacent
         // buttons never both match.
         return mx >= x && mx < x + w && my >= y && my < y + h;
      }
   }

   // ------------------------------------------------------------------ lifecycle
   public DecalLibraryScreen(Screen parent) {
      super(Component.m_237113_("Decal Library"));
      this.parent = parent;
   }

   @Override
   protected void m_7856_() {
      // The panel is capped at 380 by 256 and keeps a 4-pixel margin per side when smaller; e.g. a
      // width of 300 gives panelW 292 and px 4.
      panelW = Math.min(380, this.f_96543_ - 8);
      panelH = Math.min(256, this.f_96544_ - 8);
      px = (this.f_96543_ - panelW) / 2;
      py = (this.f_96544_ - panelH) / 2;

      // Below the 18-pixel banner and the title drawn at py + 21 come the tabs, then the list 20
      // pixels lower.
      tabsY   = py + 30;
      listX   = px + pad;
      listY   = tabsY + 20;
      listW   = panelW - pad * 2;
      // Leaves 44 pixels under the list for the hint line and footer buttons; with panelH 256,
      // listY - py is 50, so listH is 162.
      listH   = panelH - (listY - py) - 44;

      rebuildButtons();
   }

   private void rebuildButtons() {
      buttons.clear();
      // Footer buttons are 16 high and sit pad pixels above the panel bottom.
      int by = py + panelH - pad - 16;
      if (tab == LOCAL) {
         // Three buttons with 4-pixel gaps; the last takes what integer division left over, e.g.
         // listW 364 gives bw 118 and a Done button 364 - 244 = 120 wide.
         int bw = (listW - 8) / 3;
         buttons.add(new Button(listX, by, bw, 16, () -> Component.m_237113_("Import"), this::doImport));
         buttons.add(new Button(listX + bw + 4, by, bw, 16, () -> Component.m_237113_("Open Folder"), DecalLibrary::openFolder));
         buttons.add(new Button(listX + 2 * (bw + 4), by, listW - 2 * (bw + 4), 16, () -> Component.m_237113_("Done"), this::m_7379_));
      } else {
         buttons.add(new Button(listX, by, listW, 16, () -> Component.m_237113_("Done"), this::m_7379_));
      }
   }

   /**
    * Switching resets the scroll, since the other list may be shorter, and disarms any pending
    * delete or remove, since that id belongs to the old list; clicking the active tab changes
    * nothing.
    */
   private void setTab(int which) {
      if (tab != which) {
         tab = which;
         scroll = 0;
         armed = null;
         rebuildButtons();
      }
   }

   /** Local entries: every loaded decal except hidden ones and server-only copies. */
   private List<DecalType> localEntries() {
      // Built fresh on every call from DecalTypes.all(), so imports and deletes show up on the
      // next frame; rendering, clicks and rowCount each rebuild it.
      List<DecalType> out = new ArrayList<>();
      for (DecalType t : DecalTypes.all()) {
         if (t.isHidden()) continue;
         if (t.isCustom() && !CustomDecals.isLibraryDecal(t.id)) continue;  // a custom decal not in the local library
         out.add(t);
      }
      return out;
   }

   private void doImport() {
      DecalLibrary.importImage();
   }

   /**
    * Used for the scroll limit; counts the same list the active tab draws.
    */
   private int rowCount() {
      return tab == LOCAL ? localEntries().size() : NetworkDecals.serverLibrary().size();
   }

   // ------------------------------------------------------------------ rendering
   @Override
   public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
      // Each layer is drawn over the previous one: backdrop, panel box, banner, then the title
      // centred just below the banner.
      this.m_280273_(g);
      fillBox(g, px, py, panelW, panelH, PANEL_BG, OUTER_BORDER);
      renderBanner(g);
      g.m_280653_(this.f_96547_, this.f_96539_, px + panelW / 2, py + 21, TEXT);

      // Tabs.
      int tabW = (listW - 4) / 2;
      // The right tab takes the leftover width so both tabs and the 4-pixel gap fill listW
      // exactly; m_6375_ repeats this split for hit testing.
      drawTab(g, listX, tabsY, tabW, "Local", tab == LOCAL, mouseX, mouseY);
      drawTab(g, listX + tabW + 4, tabsY, listW - tabW - 4, "Server", tab == SERVER, mouseX, mouseY);

      // The list, clipped so scrolled rows don't spill over the buttons.
      fillBox(g, listX - 1, listY - 1, listW + 2, listH + 2, SECTION_BG, SECTION_BORDER);
      // Rows partly scrolled out are cut at the list edges from here until m_280618_ below ends
      // the clip.
      g.m_280588_(listX, listY, listX + listW, listY + listH);
      // Rows start scroll pixels above the list top; e.g. scroll 30 puts the first row at listY -
      // 30, mostly hidden, and the second at listY - 10.
      int y = listY - scroll;
      if (tab == LOCAL) {
         for (DecalType t : localEntries()) {
            renderLocalRow(g, t, y, mouseX, mouseY);
            y += rowH;
         }
      } else {
         // Entries map a hash to a display name; clicks are matched by walking the same map.
         for (Map.Entry<String, String> e : NetworkDecals.serverLibrary().entrySet()) {
            renderServerRow(g, e.getKey(), e.getValue(), y, mouseX, mouseY);
            y += rowH;
         }
      }
      g.m_280618_();

      // Hint line.
      String hint = tab == LOCAL
            ? "Tick = shown in the editor. Upload adds a decal to this world for everyone."
            : NetworkDecals.canManageServer()
                  ? "This world's shared decals. Save keeps a copy; Remove clears the world's copy."
                  : "This world's shared decals. Save keeps your own copy. (Only the host can Remove.)";
      // The hint sits 4 pixels under the list, in the space the 44 subtracted from listH reserves.
      g.m_280614_(this.f_96547_, Component.m_237113_(hint), listX, listY + listH + 4, TEXT_DIM, false);

      // Footer buttons.
      for (Button b : buttons) {
         boolean hover = b.contains(mouseX, mouseY);
         fillBox(g, b.x, b.y, b.w, b.h, hover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
         // Text is centred assuming an 8-pixel glyph height, so a 16-high button puts it at b.y +
         // 4.
         g.m_280653_(this.f_96547_, b.label.get(), b.x + b.w / 2, b.y + (b.h - 8) / 2, TEXT);
      }
      super.m_88315_(g, mouseX, mouseY, partialTick);
   }

   // ---- rows --------------------------------------------------------------
   private void renderLocalRow(GuiGraphics g, DecalType t, int y, int mouseX, int mouseY) {
      // Skips rows wholly outside the list; rows overlapping an edge are still drawn and left to
      // the clip.
      if (y + rowH < listY || y > listY + listH) return;  // off-screen
      boolean inTray = DecalLibrary.isInTray(t.id);
      fillBox(g, listX + 1, y, listW - 2, rowH - 2, inTray ? ROW_ON : ROW_OFF, SECTION_BORDER);

      drawCheckbox(g, listX + 4, y + 2, inTray, mouseX, mouseY);
      drawIcon(g, t, listX + 22, y + 2);
      g.m_280614_(this.f_96547_, Component.m_237113_(t.name), listX + 42, y + 3, TEXT, false);
      g.m_280614_(this.f_96547_, Component.m_237113_(t.isCustom() ? "Custom" : "Built-in"), listX + 42, y + 12, TEXT_DIM, false);

      // Built-in decals get only the tray checkbox; row buttons exist only for custom ones,
      // matching the early return in localRowClicked.
      if (t.isCustom()) {
         // Buttons laid out from the right edge: Upload | Edit | Export | ×
         boolean armedHere = t.id.equals(armed);
         // armed holds a single id, so at most one row shows the red confirm state.
         drawBtn(g, deleteBtnX(), y + 3, 14, armedHere ? "!" : "\u00d7", armedHere, mouseX, mouseY);
         drawBtn(g, exportBtnX(), y + 3, 38, "Export", false, mouseX, mouseY);
         drawBtn(g, editBtnX(), y + 3, 28, "Edit", false, mouseX, mouseY);
         if (NetworkDecals.isOnServer(t.id))
            drawTag(g, uploadBtnX(), y + 3, 52, "On server", ON_SERVER);  // uploaded already
         else
            drawBtn(g, uploadBtnX(), y + 3, 52, "Upload", false, mouseX, mouseY);
      }
   }

   /**
    * Row buttons are placed right to left, each offset being the neighbour's width plus a gap;
    * listX 0 and listW 364 give Delete 348, Export 307, Edit 276, Upload 221. The same helpers
    * place the hit boxes in localRowClicked.
    */
   private int deleteBtnX() { return listX + listW - 16; }
   private int exportBtnX() { return deleteBtnX() - 41; }
   private int editBtnX()   { return exportBtnX() - 31; }
   private int uploadBtnX() { return editBtnX() - 55; }

   /**
    * y is the row top from the same walk used for drawing, so each hit box matches the drawn
    * widget at the same offsets.
    */
   private void localRowClicked(DecalType t, double mx, double my, int y) {
      if (inRect(mx, my, listX + 4, y + 2, 14, 14)) {
         // Toggling the tray disarms any pending delete, so a later click on × starts over.
         DecalLibrary.setInTray(t.id, !DecalLibrary.isInTray(t.id));
         armed = null;
         return;
      }
      if (!t.isCustom()) return;
      if (inRect(mx, my, uploadBtnX(), y + 3, 52, 14)) {
         // The Upload area stays clickable while the 'On server' tag is drawn there; the
         // isOnServer check makes that click upload nothing.
         if (!NetworkDecals.isOnServer(t.id)) NetworkDecals.uploadToServer(t.id);
         armed = null;
      } else if (inRect(mx, my, editBtnX(), y + 3, 28, 14)) {
         // Opens the paint screen with this screen, a callback that does nothing and the decal id,
         // leaving armed unchanged.
         this.f_96541_.m_91152_(new DecalPaintScreen(this, id -> {}, t.id));
      } else if (inRect(mx, my, exportBtnX(), y + 3, 38, 14)) {
         DecalLibrary.exportImage(t.id);
         armed = null;
      } else if (inRect(mx, my, deleteBtnX(), y + 3, 14, 14)) {
         if (!t.id.equals(armed)) {
            armed = t.id;           // first click arms, second confirms
         } else {
            armed = null;
            // A confirmed delete removes the decal through CustomDecals and then has DecalLibrary
            // forget the id.
            CustomDecals.delete(t.id);
            DecalLibrary.forget(t.id);
         }
      }
   }

   private void renderServerRow(GuiGraphics g, String hash, String name, int y, int mouseX, int mouseY) {
      if (y + rowH < listY || y > listY + listH) return;
      // Server decals are addressed locally as 'custom/' plus the hash, the form used for the
      // tray, the type lookup and local library checks.
      String id = "custom/" + hash;
      boolean inTray = DecalLibrary.isInTray(id);
      // Until art for the hash is present the subtitle says loading; drawIcon accepts a null type
      // and then draws only the grey square.
      boolean haveArt = NetworkDecals.hasArt(hash);
      boolean isLocal = CustomDecals.isLibraryDecal(id);
      fillBox(g, listX + 1, y, listW - 2, rowH - 2, inTray ? ROW_ON : ROW_OFF, SECTION_BORDER);

      drawCheckbox(g, listX + 4, y + 2, inTray, mouseX, mouseY);
      DecalType type = DecalTypes.byId(id);
      drawIcon(g, type, listX + 22, y + 2);
      g.m_280614_(this.f_96547_, Component.m_237113_(name), listX + 42, y + 3, TEXT, false);
      g.m_280614_(this.f_96547_, Component.m_237113_(haveArt ? "Server" : "Server (loading\u2026)"), listX + 42, y + 12, TEXT_DIM, false);

      // Remove is drawn only for players who can manage the server; serverRowClicked rechecks the
      // same flag, so the hit box exists only when the button does.
      boolean canManage = NetworkDecals.canManageServer();
      if (canManage) {
         boolean armedHere = id.equals(armed);
         drawBtn(g, serverRemoveX(), y + 3, 52, armedHere ? "Sure?" : "Remove", armedHere, mouseX, mouseY);
      }
      // Without Remove, Save takes its slot at the right edge; with it, Save sits 47 pixels left,
      // 43 wide plus a 4-pixel gap.
      int saveX = canManage ? serverRemoveX() - 47 : serverRemoveX();
      if (isLocal)
         drawTag(g, saveX, y + 3, 43, "In library", ON_SERVER);
      else
         drawBtn(g, saveX, y + 3, 43, "Save", false, mouseX, mouseY);
   }

   /**
    * A 52-wide Remove right-aligned with a 2-pixel margin: listW 364 gives listX + 310.
    */
   private int serverRemoveX() { return listX + listW - 54; }

   /**
    * Mirrors renderServerRow's layout; a click hitting none of the areas does nothing and keeps
    * armed.
    */
   private void serverRowClicked(String hash, String name, double mx, double my, int y) {
      String id = "custom/" + hash;
      if (inRect(mx, my, listX + 4, y + 2, 14, 14)) {
         DecalLibrary.setInTray(id, !DecalLibrary.isInTray(id));
         armed = null;
         return;
      }
      boolean canManage = NetworkDecals.canManageServer();
      if (canManage && inRect(mx, my, serverRemoveX(), y + 3, 52, 14)) {
         // Two clicks confirm, as with local delete; armed is one slot shared by both tabs,
         // cleared by setTab.
         if (!id.equals(armed)) { armed = id; }
         else { armed = null; NetworkDecals.removeFromServer(id); }
         return;
      }
      int saveX = canManage ? serverRemoveX() - 47 : serverRemoveX();
      // Save is ignored once the decal is in the local library, where the 'In library' tag is
      // drawn instead.
      if (!CustomDecals.isLibraryDecal(id) && inRect(mx, my, saveX, y + 3, 43, 14)) {
         NetworkDecals.saveToLocal(id);
         armed = null;
      }
   }

   // ---- widgets -----------------------------------------------------------
   private void drawTab(GuiGraphics g, int x, int y, int w, String label, boolean active, int mouseX, int mouseY) {
      boolean hover = inRect(mouseX, mouseY, x, y, w, 16);
      fillBox(g, x, y, w, 16, active ? TAB_ACTIVE : (hover ? BTN_HOVER : BTN_BG), SECTION_BORDER);
      g.m_280653_(this.f_96547_, Component.m_237113_(label), x + w / 2, y + 4, active ? TEXT : TEXT_DIM);
   }

   private void drawCheckbox(GuiGraphics g, int x, int y, boolean on, int mouseX, int mouseY) {
      boolean hover = inRect(mouseX, mouseY, x, y, 14, 14);
      fillBox(g, x, y, 14, 14, hover ? BTN_HOVER : BTN_BG, SECTION_BORDER);
      // The tick is an 8-pixel square inset 3 pixels inside the 14-pixel box.
      if (on) g.m_280509_(x + 3, y + 3, x + 11, y + 11, CHECK_ON);
   }

   private void drawIcon(GuiGraphics g, DecalType type, int x, int y) {
      // The grey square is drawn first, so a row with no type still shows a slot; the icon texture
      // covers it at its full 16 by 16.
      g.m_280509_(x, y, x + 16, y + 16, 0xFF55555F);
      if (type != null) g.m_280163_(type.icon(0), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
   }

   private void drawBtn(GuiGraphics g, int x, int y, int w, String label, boolean armedRed, int mouseX, int mouseY) {
      boolean hover = inRect(mouseX, mouseY, x, y, w, 14);
      // Armed red outranks hover so a pending confirmation stays visible as the cursor moves.
      int bg = armedRed ? 0xFFB03030 : (hover ? BTN_HOVER : BTN_BG);
      fillBox(g, x, y, w, 14, bg, SECTION_BORDER);
      g.m_280653_(this.f_96547_, Component.m_237113_(label), x + w / 2, y + 3, TEXT);
   }

   private void drawTag(GuiGraphics g, int x, int y, int w, String label, int color) {
      fillBox(g, x, y, w, 14, 0xFF20242E, SECTION_BORDER);
      g.m_280653_(this.f_96547_, Component.m_237113_(label), x + w / 2, y + 3, color);
   }

   // ---- input -------------------------------------------------------------
   @Override
   public boolean m_6375_(double mx, double my, int button) {
      // Only the left button is handled here; others go straight to super.
      if (button != 0) return super.m_6375_(mx, my, button);

      int tabW = (listW - 4) / 2;
      if (inRect(mx, my, listX, tabsY, tabW, 16)) { setTab(LOCAL); return true; }
      if (inRect(mx, my, listX + tabW + 4, tabsY, listW - tabW - 4, 16)) { setTab(SERVER); return true; }

      // Footer buttons are tested before the list and stop at the first match.
      for (Button b : buttons) if (b.contains(mx, my)) { b.action.run(); return true; }

      // Any left click inside the list is consumed, even in a row gap or below the last row, so it
      // never reaches super.
      if (inRect(mx, my, listX, listY, listW, listH)) {
         int y = listY - scroll;
         if (tab == LOCAL) {
            for (DecalType t : localEntries()) {
               // Only the top rowH - 2 pixels count, matching the filled height; a row scrolled
               // partly out can be hit only in its visible part, since the click already lies
               // inside the list.
               if (my >= y && my < y + rowH - 2) { localRowClicked(t, mx, my, y); return true; }
               y += rowH;
            }
         } else {
            for (Map.Entry<String, String> e : NetworkDecals.serverLibrary().entrySet()) {
               if (my >= y && my < y + rowH - 2) { serverRowClicked(e.getKey(), e.getValue(), mx, my, y); return true; }
               y += rowH;
            }
         }
         return true;
      }
      return super.m_6375_(mx, my, button);
   }

   @Override
   public boolean m_6050_(double mx, double my, double delta) {
      // The range is content height less visible height, never below zero; e.g. 12 rows are 240
      // pixels, so with listH 162 the maximum is 78. Each wheel step moves one row, and a positive
      // delta scrolls toward the top.
      int contentH = rowCount() * rowH;
      int max = Math.max(0, contentH - listH);
      scroll = Math.max(0, Math.min(max, scroll - (int) (delta * rowH)));
      return true;
   }

   @Override
   public void m_7379_() { this.f_96541_.m_91152_(parent); }

   @Override
   public boolean m_7043_() { return false; }

   // ---- themed banner frame ------------------------------------------------
   private void renderBanner(GuiGraphics g) {
      // An 18-pixel strip: light base, dark 14-pixel squares, then 2-pixel red bands at top and
      // bottom drawn over them.
      int bh = 18, sq = 14;
      g.m_280509_(px, py, px + panelW, py + bh, 0xFFF2F2F2);
      // Only odd slots are darkened so dark and light alternate; Math.min clips the last square to
      // the panel's right edge.
      for (int i = 1; i * sq < panelW; i += 2)
         g.m_280509_(px + i * sq, py, Math.min(px + panelW, px + (i + 1) * sq), py + bh, 0xFF141414);
      g.m_280509_(px, py, px + panelW, py + 2, 0xFFC81E1E);
      g.m_280509_(px, py + bh - 2, px + panelW, py + bh, 0xFFC81E1E);
   }

   /**
    * Fills the box, then draws the border colour over the same x, y, w, h.
    */
   private static void fillBox(GuiGraphics g, int x, int y, int w, int h, int bg, int border) {
      g.m_280509_(x, y, x + w, y + h, bg);
      g.m_280637_(x, y, w, h, border);
   }

   /**
    * The same half-open test as Button.contains, used for tabs, checkboxes and row buttons.
    */
   private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
      return mx >= x && mx < x + w && my >= y && my < y + h;
   }
}
