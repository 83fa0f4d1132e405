// Stand-in for Minecraft's Language (class_2477): the game's English names, which cover the vanilla biomes only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    private final Map<String, String> names = new HashMap<>();

    private class_2477() {
        for (String entry : new String[] {"plains=Plains", "forest=Forest", "birch_forest=Birch Forest", "taiga=Taiga",
                "snowy_plains=Snowy Plains", "snowy_taiga=Snowy Taiga", "desert=Desert", "savanna=Savanna", "jungle=Jungle",
                "windswept_hills=Windswept Hills", "snowy_slopes=Snowy Slopes", "stony_peaks=Stony Peaks",
                "frozen_peaks=Frozen Peaks", "river=River", "frozen_river=Frozen River", "beach=Beach",
                "snowy_beach=Snowy Beach", "ocean=Ocean", "warm_ocean=Warm Ocean", "frozen_ocean=Frozen Ocean",
                "deep_ocean=Deep Ocean", "deep_frozen_ocean=Deep Frozen Ocean", "dripstone_caves=Dripstone Caves",
                "lush_caves=Lush Caves", "deep_dark=Deep Dark"}) {
            final int at = entry.indexOf('=');
            names.put("biome.minecraft." + entry.substring(0, at), entry.substring(at + 1));
        }
    }

    public static class_2477 method_10517() {
        return INSTANCE;
    }

    /**
     * Only these biome keys are known, so a vanilla key such as biome.minecraft.badlands gives
     * false here, though Minecraft's English file has it.
     */
    public boolean method_4678(String key) {
        return names.containsKey(key);
    }

    public String method_4679(String key, String fallback) {
        return names.getOrDefault(key, fallback);
    }
}
