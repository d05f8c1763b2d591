// Stand-in for the host (Minecraft): the GUI font, 6 pixels per character.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) { return text.length() * 6; }
}
