// Stand-in for Brigadier's CommandDispatcher: registers literal trees and runs typed lines.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(final LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(final String input, final S source) throws CommandSyntaxException {
        final StringReader reader = new StringReader(input);
        final Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        int end = 0;
        for (reader.skipWhitespace(); reader.canRead(); reader.skipWhitespace()) {
            node = next(node == null ? roots : node.getArguments(), reader, source, arguments);
            end = reader.getCursor();
        }
        if (node == null || node.getCommand() == null) throw unknown(input, end);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // The visible child matching the next word, or else the first visible argument that parses from there.
    private ArgumentBuilder<S, ?> next(final List<ArgumentBuilder<S, ?>> children, final StringReader reader, final S source,
                                       final Map<String, Object> arguments) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final String word = reader.readUnquotedString();
        for (final ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)
                    && child.getRequirement().test(source)) return child;
        }
        CommandSyntaxException error = null;
        // Only the first argument child that parses is kept, unlike Brigadier, which tries every
        // matching branch and keeps the best parse.
        for (final ArgumentBuilder<S, ?> child : children) {
            if (!(child instanceof RequiredArgumentBuilder<?, ?> argument) || !child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            try {
                arguments.put(argument.getName(), argument.getType().parse(reader));
                return child;
            } catch (final CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        throw unknown(reader.getString(), start + word.length());
    }

    private static CommandSyntaxException unknown(final String input, final int end) {
        // The context is the whole line up to the error, unlike Brigadier, which shows at most ten
        // characters before it.
        return new CommandSyntaxException("Unknown or incomplete command: " + input.substring(0, end) + "<--[HERE]");
    }
}
