// Stand-in for Minecraft's PlayerEntity (class_1657): a player's profile and the messages shown to them.
package net.minecraft;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 {
    private final GameProfile profile;
    private final Consumer<String> screen;

    protected class_1657(GameProfile profile, Consumer<String> screen) {
        this.profile = profile;
        this.screen = screen;
    }

    public GameProfile method_7334() {
        return profile;
    }

    /** Shows the message in chat, or above the hotbar (the action bar) when overlay is set. */
    public void method_7353(class_2561 message, boolean overlay) {
        screen.accept((overlay ? "[action bar] " : "[chat] ") + message);
    }
}
