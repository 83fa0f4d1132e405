package io.github.zaltevia.biomemap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in game as the launcher joins it: the mod's entrypoints from fabric.mod.json, a local client, and an
 * integrated server hosted by {@link #HOST}, all sharing one game folder.
 */
final class TestGame {
    static final long SEED = 20260801L;
    static final GameProfile HOST = profile("Host");
    static final Path DIR;
    static final class_310 CLIENT;
    static final MinecraftServer SERVER;
    /** What reaches the screen: the client's chat and the chat and action bar of players. */
    static final List<String> SCREEN = new ArrayList<>();

    private static final Pattern SAVED = Pattern.compile("(?:open_file |copy_to_clipboard |Saved to )(\\S+\\.html)");

    static {
        try {
            DIR = Files.createTempDirectory("biomemap-game");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("fabric.gameDir", DIR.toString());
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        CLIENT = new class_310(TestGame::show);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        SERVER = new MinecraftServer(SEED, HOST);
    }

    private TestGame() {
    }

    static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
    }

    /** A player of the given server at X 0, Z 0; permission level 2 makes an operator. */
    static class_2168 player(MinecraftServer server, GameProfile profile, int level) {
        final class_3222 player = new class_3222(profile, TestGame::show);
        return new class_2168(server, player, new class_243(0.5, 0.5), level, message -> player.method_7353(message, false));
    }

    static class_2168 host() {
        return player(SERVER, HOST, 0);
    }

    private static void show(String line) {
        synchronized (SCREEN) {
            SCREEN.add(line);
        }
    }

    /** Runs a command line as the source and waits until it is answered; a map it starts goes on. */
    static String start(class_2168 source, String line) throws Exception {
        synchronized (SCREEN) {
            SCREEN.clear();
        }
        source.method_9211().runCommand(source, line);
        source.method_9211().waitForTasks();
        return screen();
    }

    /** Runs a command line as the source and waits until it is answered and any map it started has ended. */
    static String run(class_2168 source, String line) throws Exception {
        start(source, line);
        final Field running = MapJob.class.getDeclaredField("RUNNING");
        running.setAccessible(true);
        while (((AtomicReference<?>) running.get(null)).get() != null) {
            Thread.sleep(20);
        }
        // The map's last messages are handed to the server thread, and from there to the client's.
        source.method_9211().waitForTasks();
        CLIENT.waitForTasks();
        return screen();
    }

    static String screen() {
        synchronized (SCREEN) {
            return String.join("\n", SCREEN);
        }
    }

    /** The map page that a done message names. */
    static Path savedPage(String output) {
        final Matcher matcher = SAVED.matcher(output);
        if (!matcher.find()) throw new AssertionError("No saved map in: " + output);
        return Path.of(matcher.group(1));
    }

    /** The map document embedded in the saved page. */
    static JsonObject document(String output) throws IOException {
        final String page = Files.readString(savedPage(output));
        final int start = page.indexOf("const DATA = ") + "const DATA = ".length();
        return JsonParser.parseString(page.substring(start, page.indexOf(";\n", start))).getAsJsonObject();
    }

    /** The 16-bit values of a packed field of the document (base64 of deflated little-endian shorts). */
    static short[] unpack(String packed) throws Exception {
        final Inflater inflater = new Inflater();
        inflater.setInput(Base64.getDecoder().decode(packed));
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[65536];
        while (!inflater.finished()) {
            bytes.write(buffer, 0, inflater.inflate(buffer));
        }
        inflater.end();
        final short[] values = new short[bytes.size() / 2];
        ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(values);
        return values;
    }
}
