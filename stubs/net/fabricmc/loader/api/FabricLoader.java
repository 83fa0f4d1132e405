// Stand-in for Fabric Loader's FabricLoader: the game directories and the mods whose fabric.mod.json is on the classpath.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    // Created, and the mods read, on first use.
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, Mod> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            for (final URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    final Mod mod = new Mod(JsonParser.parseReader(in).getAsJsonObject());
                    // A second fabric.mod.json with the same id is ignored, unlike Fabric, which
                    // refuses to load duplicate mods.
                    mods.putIfAbsent(mod.getId(), mod);
                }
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public Optional<ModContainer> getModContainer(final String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public boolean isModLoaded(final String id) {
        return mods.containsKey(id);
    }

    public <T> List<T> getEntrypoints(final String key, final Class<T> type) {
        final List<T> entrypoints = new ArrayList<>();
        for (final Mod mod : mods.values()) {
            final JsonObject all = mod.json.getAsJsonObject("entrypoints");
            final JsonArray names = all == null ? null : all.getAsJsonArray(key);
            if (names == null) continue;
            for (final JsonElement name : names) {
                try {
                    // Each entry must be a plain class name built by its no-argument constructor.
                    // Fabric also takes adapter objects and Class::member references, and throws
                    // EntrypointException when one fails.
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (final ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }

    private record Mod(JsonObject json) implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return json.get("id").getAsString();
        }

        @Override
        public String getName() {
            return json.has("name") ? json.get("name").getAsString() : getId();
        }

        @Override
        public Version getVersion() {
            final String version = json.get("version").getAsString();
            return () -> version;
        }
    }
}
