// Stand-in for Minecraft's InGameHud (class_329).
package net.minecraft;

public final class class_329 {
    private final class_338 chat;

    class_329(class_338 chat) {
        this.chat = chat;
    }

    public class_338 method_1743() {
        return chat;
    }
}
