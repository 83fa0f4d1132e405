// Stand-in for Minecraft's MinecraftClient (class_310): the local client, whose chat shows on the launcher's screen.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class class_310 {
    private static class_310 instance;

    public final class_329 field_1705;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        final Thread thread = new Thread(task, "Render thread");
        thread.setDaemon(true);
        return thread;
    });

    public class_310(Consumer<String> screen) {
        this.field_1705 = new class_329(new class_338(screen));
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Runs the task on the client thread. */
    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Waits until the tasks handed to the client so far have run. */
    public void waitForTasks() throws Exception {
        thread.submit(() -> {}).get();
    }
}
