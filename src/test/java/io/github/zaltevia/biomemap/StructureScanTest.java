/*
 * Checks StructureScan on the test overworld in two ways. Its candidates are compared with a
 * brute-force test of every chunk in an area, and its check of village candidates is compared with
 * the biome at the surface of each chunk's centre. Each candidate pairs a chunk with the structure
 * set that may start there, and check returns which structure that candidate yields, or null.
 */
package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_6872;
import net.minecraft.class_7138;
import net.minecraft.class_7869;

import org.junit.jupiter.api.Test;

class StructureScanTest {
    private static final class_3218 LEVEL = TestGame.SERVER.overworld();

    @Test
    void randomSpreadCandidatesAreExactlyTheStartChunksInTheArea() {
        class_7869 calculator = LEVEL.method_14178().method_46642();
        // Two square areas in block coordinates, the same range on X and Z: -3000 to -1000 and
        // -700 to 900.
        for (int[] area : new int[][] {{-3000, -1000}, {-700, 900}}) {
            List<StructureScan.Candidate> candidates = new StructureScan(LEVEL, area[0], area[0], area[1], area[1]).candidates();
            for (var set : calculator.method_46697()) {
                // Only sets whose placement is a class_6872 are compared; sets with other
                // placements are skipped.
                if (set.comp_349().comp_511() instanceof class_6872 placement) {
                    Set<class_1923> expected = new HashSet<>();
                    // Shifting right by 4 turns block coordinates into chunk coordinates and
                    // rounds down, so block -3000 falls in chunk -188 and block 900 in chunk 56.
                    for (int x = area[0] >> 4; x <= area[1] >> 4; x++) {
                        for (int z = area[0] >> 4; z <= area[1] >> 4; z++) {
                            if (placement.method_41639(calculator, x, z)) {
                                expected.add(new class_1923(x, z));
                            }
                        }
                    }
                    // Candidates are matched to the set by identity, not by id.
                    List<class_1923> actual = candidates.stream().filter(c -> c.set() == set)
                            .map(c -> new class_1923(c.chunkX(), c.chunkZ())).toList();
                    // An empty expected set would let the comparison pass trivially, so each area
                    // must hold at least one start for every such set.
                    assertFalse(expected.isEmpty());
                    // Sizes are compared before the sets because turning the candidates into a
                    // HashSet would hide duplicates.
                    assertEquals(expected.size(), actual.size(), set.method_55840());
                    assertEquals(expected, new HashSet<>(actual), set.method_55840());
                }
            }
        }
    }

    @Test
    void checkTriesEveryWeightedEntry() {
        // Each village biome id mapped to the village structure expected in it; any other biome
        // must yield no village.
        Map<String, String> villages = Map.of("minecraft:plains", "minecraft:village_plains", "minecraft:desert",
                "minecraft:village_desert", "minecraft:savanna", "minecraft:village_savanna", "minecraft:snowy_plains",
                "minecraft:village_snowy", "minecraft:taiga", "minecraft:village_taiga");
        class_2794 generator = LEVEL.method_14178().method_12129();
        class_7138 noise = LEVEL.method_14178().method_41248();
        // A 16000-block square gives enough village candidates to see both outcomes several times.
        StructureScan scan = new StructureScan(LEVEL, -8000, -8000, 8000, 8000);
        int found = 0;
        int rejected = 0;
        for (StructureScan.Candidate candidate : scan.candidates()) {
            if (candidate.set().method_55840().equals("minecraft:villages")) {
                // The biome is read at the chunk's centre block, chunk * 16 + 8, at the surface
                // height from the generator, with each coordinate shifted right by 2 for the
                // lookup.
                int x = candidate.chunkX() * 16 + 8;
                int z = candidate.chunkZ() * 16 + 8;
                int y = generator.method_16397(x, z, class_2902.class_2903.field_13195, LEVEL, noise);
                String biome = generator.method_12098().method_38109(x >> 2, y >> 2, z >> 2, noise.method_42371()).method_55840();
                StructureScan.Found village = scan.check(candidate);
                if (villages.containsKey(biome)) {
                    // In a village biome, check must return exactly the matching village; a null
                    // result is compared as null, so the failure names the biome.
                    assertEquals(villages.get(biome), village == null ? null : village.structure().method_55840(), biome);
                    found++;
                } else {
                    assertNull(village, biome);
                    rejected++;
                }
            }
        }
        // Both outcomes must occur: at least five villages found and at least one candidate
        // rejected.
        assertTrue(found >= 5 && rejected > 0, found + " found, " + rejected + " rejected");
    }
}
