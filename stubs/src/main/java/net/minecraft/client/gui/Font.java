// Stand-in for the game's class net.minecraft.client.gui.Font: each character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(Component text) { return width(text.getString()); }
    public int m_92852_(Component text) { return width(text); }
}
