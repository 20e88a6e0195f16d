// Stand-in for the game's class com.mojang.blaze3d.platform.Window: a window of a fixed size; the
// GUI is drawn at scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return width / guiScale; }
    public int m_85445_() { return getGuiScaledWidth(); }

    public int getGuiScaledHeight() { return height / guiScale; }
    public int m_85446_() { return getGuiScaledHeight(); }
}
