package io.github.zaltevia.biomemap;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;

/**
 * Fabric client entrypoint: registers this side's chat sink for the results of a local map.
 */
public final class BiomeMapFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The message is handed to the client thread, since chat may only be touched there and
        // results can arrive from another thread.
        BiomeMapFabric.localChat = message -> {
            final class_310 minecraft = class_310.method_1551();
            minecraft.execute(() -> minecraft.field_1705.method_1743().method_1812(message));
        };
    }
}
