// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, with which permission level,
// and where its feedback goes (a player's chat, or the server log for the console).
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 implements class_8839 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final class_243 position;
    private final int level;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, class_3222 player, class_243 position, int level, Consumer<class_2561> output) {
        this.server = server;
        this.player = player;
        this.position = position;
        this.level = level;
        this.output = output;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return server.overworld();
    }

    public class_243 method_9222() {
        return position;
    }

    public class_3222 method_44023() {
        return player;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }

    public void method_9213(class_2561 message) {
        output.accept(class_2561.method_43470("").method_10852(message).method_27692(class_124.field_1061));
    }
}
