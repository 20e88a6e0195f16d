// Stand-in for the game's interface net.minecraft.network.chat.Component (a chat text).
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, without its styles. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent empty() { return new MutableComponent(""); }
    static MutableComponent m_237119_() { return empty(); }
}
