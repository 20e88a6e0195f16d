// Stand-in for the game's class net.minecraft.client.gui.GuiGraphics: keeps what is drawn on the
// screen, at its place after the pose's translation.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector4f;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Log;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    /** One drawn text or fill, at screen coordinates. */
    public record Drawn(String kind, String text, float x, float y, int color, boolean shadow) {}

    public PoseStack pose() { return pose; }
    public PoseStack m_280168_() { return pose(); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        Vector4f p = pose.last().pose().transform(new Vector4f(x, y, 0, 1));
        drawn.add(new Drawn("text", text.getString(), p.x(), p.y(), color, dropShadow));
        Log.out(String.format("[client gui] text \"%s\" at (%.1f, %.1f) color %08X", text.getString(), p.x(), p.y(), color));
        return x + font.width(text);
    }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, x, y, color, dropShadow);
    }

    /**
     * Only the first corner and the start color are kept and nothing is drawn, where the game
     * fills the box with a vertical gradient.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        drawn.add(new Drawn("fill", "", x1, y1, colorFrom, false));
    }

    public List<Drawn> getDrawn() { return new ArrayList<>(drawn); }
}
