/*
 * Checks BiomeColors against every entry of the test server's overworld registry: fixed colours
 * for some minecraft ids, ColorMath.vary of a category or climate colour for other ids, and the
 * water flag by id suffix. Every lookup goes through the BIOMES map, which is built once when the
 * class loads.
 */
package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_1959;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class BiomeColorsTest {
    /**
     * Collectors.toMap throws on a duplicate key, so building this map also requires
     * BiomeColors.id to give each entry a distinct id.
     */
    private static final Map<String, class_6880<class_1959>> BIOMES = TestGame.SERVER.overworld().method_30349()
            .<class_1959>method_30530(class_7924.field_41236).method_40270()
            .collect(Collectors.toMap(BiomeColors::id, biome -> biome));

    private static int auto(String id) {
        return BiomeColors.auto(BIOMES.get(id), id);
    }

    @Test
    void vanillaBiomesKeepTheirFixedColor() {
        assertEquals(0x000070, auto("minecraft:ocean"));
        assertEquals(0x31554A, auto("minecraft:snowy_taiga"));
        assertEquals(0x031F29, auto("minecraft:deep_dark"));
    }

    @Test
    void moddedBiomesGetTheirCategoryOrClimateColorVariedPerId() {
        int maple = auto("wildlands:maple_woods");
        assertEquals(ColorMath.vary(0x056621, "wildlands:maple_woods"), maple);
        assertEquals(ColorMath.vary(0x056621, "wildlands:cedar_woods"), auto("wildlands:cedar_woods"));
        assertNotEquals(auto("wildlands:cedar_woods"), maple);
        // This assertion holds only if auto colours this biome from climate 0.9 and 0.1 and not
        // from a category colour.
        assertEquals(ColorMath.vary(ColorMath.climate(0.9f, 0.1f), "wildlands:dry_steppe"), auto("wildlands:dry_steppe"));
    }

    @Test
    void oceansAndRiversAreWater() {
        BIOMES.forEach((id, biome) -> assertEquals(id.matches(".*(ocean|river)"), BiomeColors.isWater(biome), id));
    }
}
