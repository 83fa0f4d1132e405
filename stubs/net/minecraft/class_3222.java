// Stand-in for Minecraft's ServerPlayerEntity (class_3222).
package net.minecraft;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public final class class_3222 extends class_1657 {
    public class_3222(GameProfile profile, Consumer<String> screen) {
        super(profile, screen);
    }
}
