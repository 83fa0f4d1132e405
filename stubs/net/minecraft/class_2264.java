// Stand-in for Minecraft's ColumnPosArgumentType (class_2264): two integers, x then z.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2264 implements ArgumentType<class_2265> {
    public static class_2264 method_9701() {
        return new class_2264();
    }

    public static class_2265 method_9702(final CommandContext<class_2168> context, final String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2265.class);
    }

    @Override
    public class_2265 parse(final StringReader reader) throws CommandSyntaxException {
        // Takes plain integers only; Minecraft's parser also accepts ~ coordinates relative to the
        // command source.
        final int x = reader.readInt();
        reader.skipWhitespace();
        return new class_2265(x, reader.readInt());
    }
}
