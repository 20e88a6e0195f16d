// Stand-in for the game's class net.minecraft.client.gui.screens.Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int f_96543_;
    public int height;
    public int f_96544_;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Called when the screen opens or the window is resized. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = this.f_96543_ = width;
        this.height = this.f_96544_ = height;
        children.clear();
        m_7856_();
    }

    protected void init() {}
    protected void m_7856_() { init(); }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }
    protected <T extends Button> T m_142416_(T widget) { return addRenderableWidget(widget); }

    /** The buttons on the screen, in the order they were added. */
    public List<Button> children() { return new ArrayList<>(children); }

    public void onClose() { minecraft.setScreen(null); }
    public void m_7379_() { onClose(); }

    public boolean isPauseScreen() { return true; }
    public boolean m_7043_() { return isPauseScreen(); }

    /**
     * The game draws this gradient only when a world is loaded and draws a dirt background
     * otherwise; this stub always draws the gradient.
     */
    public void renderBackground(GuiGraphics graphics) { graphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010); }
    public void m_280273_(GuiGraphics graphics) { renderBackground(graphics); }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the button labels are drawn here; in the game each widget renders itself,
        // background included.
        for (Button b : children) graphics.drawString(font, b.getMessage(), b.getX(), b.getY(), 0xFFFFFFFF, true);
    }
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { render(graphics, mouseX, mouseY, partialTick); }

    public void removed() {}
}
