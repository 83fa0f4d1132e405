// The stand-in host's launcher: starts the stand-in game, runs the entrypoints that the loaded mods' fabric.mod.json
// list (main, then client unless dedicated), and runs each line of standard input as a command, typed by the host
// player of an integrated server (not an operator) or, with --dedicated, by the console of a dedicated server. Chat and
// action bar lines go to standard output, the log to standard error. At the end of input it waits for the work that the
// commands started, then stops.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.LoggerFactory;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        final boolean dedicated = Arrays.asList(args).contains("--dedicated");
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        final FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        final class_310 client = dedicated ? null : new class_310(System.out::println);
        if (!dedicated) loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        final GameProfile host = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        final MinecraftServer server = new MinecraftServer(Long.getLong("standin.seed", 20260801L), dedicated ? null : host);
        final class_2338 spawn = server.overworld().method_43126();
        final class_243 position = new class_243(spawn.method_10263() + 0.5, spawn.method_10260() + 0.5);
        final class_2168 source;
        if (dedicated) {
            source = new class_2168(server, null, position, 4, message -> LoggerFactory.getLogger(MinecraftServer.class).info("{}", message));
        } else {
            final class_3222 player = new class_3222(host, System.out::println);
            source = new class_2168(server, player, position, 0, message -> player.method_7353(message, false));
        }
        System.out.println(dedicated ? "Dedicated server started; type commands without the slash, e.g. biomemap 128"
                : "Playing as the host of an integrated server; type commands, e.g. /biomemap 256 8");

        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank()) server.runCommand(source, line.strip());
        }
        // The commands' own threads (a map runs on its own) are waited for, then the tasks they handed on.
        server.waitForTasks();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread != Thread.currentThread() && !thread.getName().endsWith(" thread")) thread.join();
        }
        server.waitForTasks();
        if (client != null) client.waitForTasks();
    }
}
