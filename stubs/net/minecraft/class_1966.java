// Stand-in for Minecraft's BiomeSource (class_1966): picks a biome from the climate noise at a spot, as the
// multi-noise source does, by plain rules: deep under the terrain (depth well above zero) are caves, rock sticking out
// above the smooth terrain (depth below zero) is peaks, and at the surface continentalness, weirdness, erosion,
// temperature and humidity decide.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1966 implements class_6780 {
    /** The registry's biomes by id, vanilla ones by path alone. */
    private final Map<String, class_6880<class_1959>> biomes = new HashMap<>();

    public class_1966(class_2378<class_1959> registry) {
        registry.method_40270().forEach(biome -> biomes.put(biome.method_55840().replace("minecraft:", ""), biome));
    }

    @Override
    public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) {
        // The arguments are biome coordinates, 4 blocks each.
        final class_6910.class_6914 pos = new class_6910.class_6914(x << 2, y << 2, z << 2);
        final String id = pick(noise.comp_364().method_40464(pos), noise.comp_365().method_40464(pos), noise.comp_366().method_40464(pos),
                noise.comp_367().method_40464(pos), noise.comp_368().method_40464(pos), noise.comp_369().method_40464(pos));
        return biomes.get(id);
    }

    private static String pick(double temperature, double humidity, double continents, double erosion, double depth, double weirdness) {
        final boolean cold = temperature < -0.35;
        if (depth > 0.9) return "deep_dark";
        if (depth > 0.25) return humidity > 0 ? "lush_caves" : "dripstone_caves";
        if (continents < -0.35) return cold ? "deep_frozen_ocean" : "deep_ocean";
        if (continents < 0) return cold ? "frozen_ocean" : temperature > 0.4 ? "warm_ocean" : "ocean";
        if (Math.abs(weirdness) < 0.03) return cold ? "frozen_river" : "river";
        if (continents < 0.04) return cold ? "snowy_beach" : "beach";
        if (depth < -0.05) return cold ? "frozen_peaks" : "stony_peaks";
        if (erosion < -0.45) return cold ? "snowy_slopes" : "windswept_hills";
        if (cold) return humidity > 0 ? "snowy_taiga" : "snowy_plains";
        if (temperature > 0.4) return humidity > 0.25 ? "jungle" : humidity < -0.15 ? "desert" : "savanna";
        if (weirdness > 0.5) return "wildlands:maple_woods";
        if (weirdness < -0.5) return "wildlands:cedar_woods";
        if (temperature > 0.2 && humidity < -0.3) return "wildlands:dry_steppe";
        if (humidity > 0.3) return "forest";
        if (humidity > 0.1) return "birch_forest";
        return temperature < -0.15 ? "taiga" : "plains";
    }
}
