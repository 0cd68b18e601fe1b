// Stand-in for Brigadier (not the real library): only the members ItemPurge and the console server call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the registered command trees and runs command lines against them. */
public final class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Matches the line word by word: a literal by its name, else an argument through its type. Nothing runs
     * unless every word matched and the last node has a command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> choices = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException refused = null;
            for (ArgumentBuilder<S, ?> choice : choices) {
                if (choice instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                    match = choice;
                    break;
                }
                if (choice instanceof RequiredArgumentBuilder<?, ?> argument && match == null) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        match = choice;
                    } catch (CommandSyntaxException error) {
                        refused = error;
                    }
                }
            }
            if (match == null) {
                throw refused != null ? refused : new CommandSyntaxException("Unknown or incorrect argument: " + word);
            }
            node = match;
            choices = match.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input.trim());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
