// Stand-in for Minecraft's ChatHud (class_338): prints each chat line to the screen.
package net.minecraft;

import java.util.function.Consumer;

public final class class_338 {
    private final Consumer<String> screen;

    class_338(Consumer<String> screen) {
        this.screen = screen;
    }

    public void method_1812(class_2561 message) {
        screen.accept("[chat] " + message);
    }
}
