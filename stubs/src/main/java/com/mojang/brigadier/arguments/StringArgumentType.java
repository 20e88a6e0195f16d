// Stand-in for Brigadier's class com.mojang.brigadier.arguments.StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    /** One word, up to the next space. */
    public static StringArgumentType word() { return new StringArgumentType(false); }

    /** All the rest of the input. */
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public Parsed<String> parse(String rest) throws CommandSyntaxException {
        // A word ends only at a space here; Brigadier stops at any character not allowed unquoted.
        int end = greedy ? rest.length() : (rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' '));
        if (end == 0) throw new CommandSyntaxException("Expected a string");
        return new Parsed<>(rest.substring(0, end), end);
    }
}
