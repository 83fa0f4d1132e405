// Stand-in for Brigadier's ArgumentBuilder; the builders themselves serve as the command tree.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public T then(final ArgumentBuilder<S, ?> argument) {
        // A child with the same name as an existing one is added beside it, unlike Brigadier,
        // which merges the two.
        arguments.add(argument);
        return self();
    }

    public T executes(final Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(final Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
