package io.github.zaltevia.biomemap;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2561;

/**
 * Fabric main entrypoint: hands itself to {@link BiomeMap} as the {@link Platform} and registers the command.
 */
public final class BiomeMapFabric implements ModInitializer, Platform {
    /** The local client's chat, set by {@link BiomeMapFabricClient}; null on a dedicated server. */
    static Consumer<class_2561> localChat;

    @Override
    public void onInitialize() {
        BiomeMap.init(this);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> BiomeMapCommand.register(dispatcher));
    }

    @Override
    public Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Optional<String> modName(final String modId) {
        return FabricLoader.getInstance().getModContainer(modId).map(mod -> mod.getMetadata().getName());
    }

    @Override
    public Optional<String> modVersion(final String modId) {
        return FabricLoader.getInstance().getModContainer(modId).map(mod -> mod.getMetadata().getVersion().getFriendlyString());
    }

    @Override
    public String modOfPack(final String packId) {
        // A mod's own resources come in a pack named after the mod.
        return FabricLoader.getInstance().isModLoaded(packId) ? packId : null;
    }

    @Override
    public Climate climate(final class_1959 biome) {
        // The downfall is only held in the biome's weather record, which the access widener opens.
        return new Climate(biome.method_8712(), biome.field_26393.comp_846(), biome.method_48163());
    }

    @Override
    public boolean sendToHost(final class_2168 source, final class_2561 message) {
        final Consumer<class_2561> chat = localChat;
        if (chat == null) return false;
        chat.accept(message);
        return true;
    }
}
