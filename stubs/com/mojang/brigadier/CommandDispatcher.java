// Stand-in for Brigadier: the command tree; parses a typed line word by word and runs its command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** parses the line (without the leading '/') for the source and runs the command it names */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new Partial<>(), source);
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.get(0);
            if (parse.context.nodes == 0) throw UNKNOWN_COMMAND.createWithContext(parse.reader);
            throw UNKNOWN_ARGUMENT.createWithContext(parse.reader);
        }
        if (parse.context.command == null) throw UNKNOWN_COMMAND.createWithContext(parse.reader);
        return parse.context.command.run(new CommandContext<>(source, parse.context.arguments));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, Partial<S> soFar, S source) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue; // invisible to this source
            Partial<S> context = soFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // A RuntimeException thrown by a node's parse escapes execute here, whereas
                // Brigadier catches it and records a dispatcher parse error for that node.
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
                if (child instanceof ArgumentCommandNode) context.arguments.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            context.nodes++;
            context.command = child.getCommand();
            // Recurses whenever one more character is left, so "cmd " skips the space and still
            // runs cmd; Brigadier needs two characters here when the node has no redirect, so the
            // space stays unread and the command fails.
            if (reader.canRead()) {
                // a separating space: go on with the children (a trailing space lets a greedy string be "")
                reader.skip();
                potentials.add(parseNodes(child, reader, context, source));
            } else {
                potentials.add(new Parse<>(context, reader, List.of()));
            }
        }
        if (potentials.isEmpty()) return new Parse<>(soFar, original, errors);
        // prefer a parse that read the whole line, then one without errors
        potentials.sort(Comparator.comparing((Parse<S> p) -> p.reader.canRead()).thenComparing(p -> !p.errors.isEmpty()));
        return potentials.get(0);
    }

    /** what has been parsed so far along one path */
    private static class Partial<S> {
        final Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command;
        int nodes;

        Partial<S> copy() {
            Partial<S> copy = new Partial<>();
            copy.arguments.putAll(arguments);
            copy.command = command;
            copy.nodes = nodes;
            return copy;
        }
    }

    private record Parse<S>(Partial<S> context, StringReader reader, List<CommandSyntaxException> errors) {
    }
}
