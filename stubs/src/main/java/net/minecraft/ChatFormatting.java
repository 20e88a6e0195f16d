// Stand-in for the game's enum net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Lacks 14 of the game's codes.
     */
    BLACK('0'), DARK_RED('4'), RED('c'), GREEN('a'), WHITE('f'), BOLD('l'), ITALIC('o'), RESET('r');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    public char getChar() { return code; }

    @Override public String toString() { return "\u00a7" + code; }
}
