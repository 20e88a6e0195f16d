// Stand-in for Brigadier's interface com.mojang.brigadier.arguments.ArgumentType: reads one
// argument from the rest of the input and says how much it used.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** The parsed value and the number of characters it took from {@code rest}. */
    record Parsed<T>(T value, int length) {}

    Parsed<T> parse(String rest) throws CommandSyntaxException;
}
