// Stand-in for Minecraft's ServerWorld (class_3218): the overworld, Y from -64 to 319, spawn at the terrain at 0, 0.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public final class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final long seed;
    private final class_3215 chunkManager;
    private final class_2338 spawn;

    public class_3218(MinecraftServer server, long seed, class_5455 registries) {
        this.server = server;
        this.seed = seed;
        this.chunkManager = new class_3215(seed, registries.method_30530(class_7924.field_41236));
        // The spawn is fixed once here; Minecraft's world reads it from the saved level
        // properties, and it can be moved later.
        this.spawn = new class_2338(0, chunkManager.method_12129().method_16397(0, 0, class_2902.class_2903.field_13195, this, chunkManager.method_41248()), 0);
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    @Override
    public class_5321<class_1937> method_27983() {
        return field_25179;
    }

    @Override
    public class_2338 method_43126() {
        return spawn;
    }

    @Override
    public long method_8412() {
        return seed;
    }

    @Override
    public int method_31600() {
        return 320;
    }

    @Override
    public int method_31607() {
        return -64;
    }

    @Override
    public class_5455 method_30349() {
        return server.registries();
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }
}
