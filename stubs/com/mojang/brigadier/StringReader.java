// Stand-in for Brigadier's StringReader: a cursor over the typed line, read a word at a time.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(final String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(final int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    /**
     * Only spaces are skipped, unlike Brigadier, which skips any whitespace.
     */
    public void skipWhitespace() {
        while (canRead() && string.charAt(cursor) == ' ') cursor++;
    }

    // Reads up to the next space or the end.
    public String readUnquotedString() {
        // Brigadier instead stops at any character other than letters, digits, _ - . and +.
        final int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        final String word = readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected integer");
        try {
            return Integer.parseInt(word);
        } catch (final NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
    }
}
