// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot be parsed.
package com.mojang.brigadier.exceptions;

public final class CommandSyntaxException extends Exception {
    public CommandSyntaxException(final String message) {
        super(message);
    }
}
