// Stand-in for Minecraft's MinecraftServer: an integrated (with a host player) or dedicated server with one overworld.
// Commands and other tasks run on its own thread; on start it hands its command dispatcher to the mods.
package net.minecraft.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3262;
import net.minecraft.class_3300;
import net.minecraft.class_3485;
import net.minecraft.class_5455;
import net.minecraft.class_9224;

public final class MinecraftServer {
    private final GameProfile host;
    private final class_5455 registries = new class_5455();
    private final class_3218 overworld;
    private final class_3300 resources = new class_3300();
    private final class_3485 templates = new class_3485();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        final Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    /** A dedicated server when host is null, otherwise the integrated server of that player. */
    public MinecraftServer(long seed, GameProfile host) {
        this.host = host;
        this.overworld = new class_3218(this, seed, registries);
        // Structure sets come from the game's own pack, but for the watchtowers of a data pack.
        final class_3262 vanilla = new class_3262(new class_9224("vanilla", class_2561.method_43470("Default")));
        final class_3262 towers = new class_3262(new class_9224("file/ancient_towers", class_2561.method_43470("Ancient Towers")));
        overworld.method_14178().method_46642().method_46697().forEach(set -> {
            final class_2960 id = set.method_40230().orElseThrow().method_29177();
            resources.add(id.method_45134(path -> "worldgen/structure_set/" + path + ".json"), id.method_12836().equals("minecraft") ? vanilla : towers);
        });
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null,
                host == null ? class_2170.class_5364.field_25420 : class_2170.class_5364.field_25421);
    }

    public boolean method_3816() {
        return host == null;
    }

    public boolean method_19466(GameProfile profile) {
        return profile.equals(host);
    }

    public class_3485 method_27727() {
        return templates;
    }

    public class_3300 method_34864() {
        return resources;
    }

    public class_5455 registries() {
        return registries;
    }

    public class_3218 overworld() {
        return overworld;
    }

    /** Runs the task on the server thread. */
    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Waits until the tasks handed to the server so far have run. */
    public void waitForTasks() throws Exception {
        thread.submit(() -> {}).get();
    }

    /** Runs a typed command line (with or without its slash) on the server thread; errors go back to the source. */
    public void runCommand(class_2168 source, String line) {
        execute(() -> {
            try {
                dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
            } catch (CommandSyntaxException e) {
                source.method_9213(class_2561.method_43470(e.getMessage()));
            }
        });
    }
}
