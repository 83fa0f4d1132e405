// Stand-in for Minecraft's StructurePlacementCalculator (class_7869): the world's structure sets, vanilla villages
// (random spread, weighted per biome) and strongholds (concentric rings), and watchtowers from a data pack.
package net.minecraft;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds three hard-coded structure sets from fixed ids, placements and biome-id lists, with every
 * structure weighted 1. It does not derive them from registries and the biome source as the game's
 * calculator does. Ring positions come from the placement's positions(seed) and are cached per
 * placement in a concurrent map, so each is computed once.
 */
public final class class_7869 {
    private static final class_7151 JIGSAW = class_7923.structureType("minecraft:jigsaw");
    private static final class_7151 STRONGHOLD = class_7923.structureType("minecraft:stronghold");
    private static final class_7151 WATCHTOWER = class_7923.structureType("ancient_towers:watchtower");

    private final long seed;
    private final List<class_6880<class_7059>> sets;
    private final Map<class_6871, List<class_1923>> ringPositions = new ConcurrentHashMap<>();

    public class_7869(long seed) {
        this.seed = seed;
        this.sets = List.of(
                set("minecraft:villages", new class_6872(34, 8, 10387312),
                        structure("minecraft:village_plains", JIGSAW, "minecraft:plains"),
                        structure("minecraft:village_desert", JIGSAW, "minecraft:desert"),
                        structure("minecraft:village_savanna", JIGSAW, "minecraft:savanna"),
                        structure("minecraft:village_snowy", JIGSAW, "minecraft:snowy_plains"),
                        structure("minecraft:village_taiga", JIGSAW, "minecraft:taiga")),
                set("minecraft:strongholds", new class_6871(32, 3),
                        structure("minecraft:stronghold", STRONGHOLD, "minecraft:plains", "minecraft:forest", "minecraft:birch_forest",
                                "minecraft:taiga", "minecraft:snowy_plains", "minecraft:snowy_taiga", "minecraft:desert",
                                "minecraft:savanna", "minecraft:jungle", "minecraft:windswept_hills", "minecraft:snowy_slopes",
                                "minecraft:stony_peaks", "minecraft:frozen_peaks", "wildlands:maple_woods", "wildlands:cedar_woods",
                                "wildlands:dry_steppe")),
                set("ancient_towers:watchtowers", new class_6872(12, 4, 7261534),
                        structure("ancient_towers:watchtower", WATCHTOWER, "minecraft:forest", "minecraft:birch_forest",
                                "minecraft:taiga", "wildlands:maple_woods", "wildlands:cedar_woods")));
    }

    @SafeVarargs
    private static class_6880<class_7059> set(String id, class_6874 placement, class_6880<class_3195>... structures) {
        final List<class_7059.class_7060> entries = Arrays.stream(structures).map(s -> new class_7059.class_7060(s, 1)).toList();
        return new class_6880.class_6883<>(class_5321.of(class_2960.method_60655("minecraft", "worldgen/structure_set"), class_2960.method_12829(id)),
                new class_7059(entries, placement), Set.of());
    }

    private static class_6880<class_3195> structure(String id, class_7151 type, String... biomes) {
        final Set<String> valid = Set.of(biomes);
        return new class_6880.class_6883<>(class_5321.of(class_2960.method_60655("minecraft", "worldgen/structure"), class_2960.method_12829(id)),
                new class_3195(type, biome -> valid.contains(biome.method_55840())), Set.of());
    }

    public List<class_6880<class_7059>> method_46697() {
        return sets;
    }

    public List<class_1923> method_46707(class_6871 placement) {
        return ringPositions.computeIfAbsent(placement, rings -> rings.positions(seed));
    }

    public long method_46714() {
        return seed;
    }
}
