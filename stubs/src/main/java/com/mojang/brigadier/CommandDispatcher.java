// Stand-in for Brigadier's class com.mojang.brigadier.CommandDispatcher: a tree of commands, run
// against a source. A node the source may not use is as if it were not there.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Runs a command line (without the slash); throws when no usable command matches it. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> args = new LinkedHashMap<>();
        String rest = input.trim();
        // Unlike Brigadier, which parses with a string reader, needs one space between words and
        // tries every matching argument node, this stub trims any spaces and takes the first
        // usable literal, else the first usable argument node.
        while (!rest.isEmpty()) {
            CommandNode<S> next = null;
            String word = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child instanceof LiteralCommandNode<S> lit && lit.getLiteral().equals(word)) {
                    next = child;
                    rest = rest.substring(word.length()).trim();
                    break;
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!child.canUse(source) || !(child instanceof ArgumentCommandNode<S, ?> arg)) continue;
                    ArgumentType.Parsed<?> parsed = arg.getType().parse(rest);
                    args.put(arg.getName(), parsed.value());
                    rest = rest.substring(parsed.length()).trim();
                    next = child;
                    break;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }
}
