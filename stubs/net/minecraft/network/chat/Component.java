// Stand-in for the host (Minecraft): literal or translatable chat text, resolved through the loaded
// en_us translations.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(String text) { return new Component(text, null, new Object[0]); }

    public static Component m_237115_(String key) { return new Component(null, key, new Object[0]); }

    public static Component m_237110_(String key, Object... args) { return new Component(null, key, args); }

    /** Text is read back plain, so the formatting is not kept. */
    public Component m_130940_(ChatFormatting format) { return this; }

    /** The text as shown: a translation filled with its arguments (%s or %1$s). */
    public String getString() {
        if (key == null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(Language.getOrDefault(key), shown);
        } catch (java.util.IllegalFormatException e) {
            return key;
        }
    }

    @Override
    public String toString() { return getString(); }
}
