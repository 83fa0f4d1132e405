// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the world's biome registry, with a few vanilla biomes
// and some from a mod ("wildlands") that carry only common c: tags.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_5455 {
    private final class_2378<class_1959> biomes = new class_2378<>(class_7924.field_41236.method_29177());

    public class_5455() {
        biome("minecraft:plains", 0.8f, 0.4f, true);
        biome("minecraft:forest", 0.7f, 0.8f, true, "is_forest");
        biome("minecraft:birch_forest", 0.6f, 0.6f, true, "is_forest");
        biome("minecraft:taiga", 0.25f, 0.8f, true, "is_taiga", "is_forest");
        biome("minecraft:snowy_plains", 0f, 0.5f, true);
        biome("minecraft:snowy_taiga", -0.5f, 0.4f, true, "is_taiga", "is_forest");
        biome("minecraft:desert", 2f, 0f, false);
        biome("minecraft:savanna", 2f, 0f, false, "is_savanna");
        biome("minecraft:jungle", 0.95f, 0.9f, true, "is_jungle");
        biome("minecraft:windswept_hills", 0.2f, 0.3f, true, "is_hill");
        biome("minecraft:snowy_slopes", -0.3f, 0.9f, true, "is_mountain");
        biome("minecraft:stony_peaks", 1f, 0.3f, true, "is_mountain");
        biome("minecraft:frozen_peaks", -0.7f, 0.9f, true, "is_mountain");
        biome("minecraft:river", 0.5f, 0.5f, true, "is_river");
        biome("minecraft:frozen_river", 0f, 0.5f, true, "is_river");
        biome("minecraft:beach", 0.8f, 0.4f, true, "is_beach");
        biome("minecraft:snowy_beach", 0.05f, 0.3f, true, "is_beach");
        biome("minecraft:ocean", 0.5f, 0.5f, true, "is_ocean");
        biome("minecraft:warm_ocean", 0.5f, 0.5f, true, "is_ocean");
        biome("minecraft:frozen_ocean", 0f, 0.5f, true, "is_ocean");
        biome("minecraft:deep_ocean", 0.5f, 0.5f, true, "is_ocean", "is_deep_ocean");
        biome("minecraft:deep_frozen_ocean", 0.5f, 0.5f, true, "is_ocean", "is_deep_ocean");
        biome("minecraft:dripstone_caves", 0.8f, 0.4f, true);
        biome("minecraft:lush_caves", 0.5f, 0.5f, true);
        biome("minecraft:deep_dark", 0.8f, 0.4f, true);
        biome("wildlands:maple_woods", 0.6f, 0.7f, true, "c:is_forest");
        biome("wildlands:cedar_woods", 0.5f, 0.6f, true, "c:is_forest");
        biome("wildlands:dry_steppe", 0.9f, 0.1f, false);
    }

    /**
     * Each biome gets only the tags passed here, with a bare tag name read under minecraft:. In
     * Minecraft, biomes also belong to many more tags, such as the has_structure/ ones that say
     * where structures may go, and the registry holds every vanilla biome rather than these 25.
     */
    private void biome(String id, float temperature, float downfall, boolean precipitation, String... tags) {
        final Set<class_6862<class_1959>> tagKeys = new HashSet<>();
        for (String tag : tags) {
            tagKeys.add(class_6862.method_40092(class_7924.field_41236, class_2960.method_12829(tag)));
        }
        biomes.register(class_2960.method_12829(id), new class_1959(temperature, downfall, precipitation), tagKeys);
    }

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        if (!key.equals(class_7924.field_41236)) throw new IllegalArgumentException("Missing registry: " + key);
        return (class_2378<E>) biomes;
    }
}
