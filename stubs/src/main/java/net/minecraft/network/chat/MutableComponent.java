// Stand-in for the game's class net.minecraft.network.chat.MutableComponent: a text and its styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent withStyle(ChatFormatting style) {
        // Styles are only listed here, but the game merges each into one style, where a later
        // colour replaces an earlier one.
        styles.add(style);
        return this;
    }
    public MutableComponent m_130940_(ChatFormatting style) { return withStyle(style); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) styles.add(f);
        return this;
    }
    public MutableComponent m_130944_(ChatFormatting... formats) { return withStyle(formats); }

    public List<ChatFormatting> getStyles() { return List.copyOf(styles); }

    @Override public String getString() { return text; }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ChatFormatting f : styles) sb.append(f);
        return sb.append(text).toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.styles.equals(styles);
    }
    @Override public int hashCode() { return text.hashCode(); }
}
