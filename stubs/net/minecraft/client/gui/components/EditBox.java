// Stand-in for the host (Minecraft): a one-line text field with max length, filter and responder; a click
// focuses it, typed characters are appended, backspace deletes, ctrl+A selects all.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox implements GuiEventListener, Renderable {
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private boolean focused;
    private boolean allSelected;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public String m_94155_() { return value; }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) set(value.substring(0, length));
    }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94144_(String text) {
        if (filter.test(text)) set(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void set(String text) {
        value = text;
        allSelected = false;
        if (responder != null) responder.accept(text);
    }

    /** Puts text at the end, or over the selection, as far as the max length allows; the filter may refuse it. */
    private void insert(String text) {
        String base = allSelected ? "" : value;
        int room = maxLength - base.length();
        if (room <= 0) return;
        String next = base + (text.length() > room ? text.substring(0, room) : text);
        if (filter.test(next)) set(next);
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        focused = inside;
        return inside;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Only control characters and 127 are refused here; Minecraft also refuses the section
        // sign (167) as typed input.
        if (!focused || c < ' ' || c == 127) return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!focused) return false;
        if (key == 65 && Screen.m_96637_()) {
            allSelected = true;
            return true;
        }
        if (key == 259) {
            // Backspace always drops the last character; Minecraft deletes before its cursor, and
            // a whole word with ctrl held.
            String next = allSelected ? "" : value.isEmpty() ? value : value.substring(0, value.length() - 1);
            if (filter.test(next)) set(next);
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        // The whole value is drawn with no cursor, selection highlight or clipping to the width,
        // unlike Minecraft.
        g.m_280614_(font, Component.m_237113_(value), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
