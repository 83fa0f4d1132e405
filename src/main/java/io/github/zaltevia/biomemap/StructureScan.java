/*
 * Finds the chunks inside a block-coordinate box where each structure set from
 * state.method_46697() could place a structure, then tests those chunks one at a time. The
 * constructor captures the level's generation objects, turns the box into inclusive chunk bounds
 * and resolves a Source for every set. candidates() builds a capped list of chunks to test and
 * records each set it gives up on in skipped, so skipped() only means something after candidates()
 * has run. check() then picks an entry of a candidate's set and asks it to generate there.
 */
package io.github.zaltevia.biomemap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2794;
import net.minecraft.class_2919;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3485;
import net.minecraft.class_4990;
import net.minecraft.class_5455;
import net.minecraft.class_5820;
import net.minecraft.class_6871;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_7059;
import net.minecraft.class_7138;
import net.minecraft.class_7869;
import net.minecraft.class_7923;

final class StructureScan {
    /**
     * Id and display name of whatever supplied a structure set: a mod, a data pack, or the
     * "unknown" fallback.
     */
    record Source(String id, String name) {}

    /**
     * One chunk to test for one set, in chunk coordinates rather than block coordinates.
     */
    record Candidate(class_6880<class_7059> set, int chunkX, int chunkZ) {}

    /**
     * A structure that generated, with its set and the position taken from the generation result.
     */
    record Found(class_6880<class_7059> set, class_6880<class_3195> structure, class_2338 position) {}

    /**
     * Cap on the total number of candidates candidates() returns; whole sets are dropped rather
     * than cut short to stay under it.
     */
    static final int MAX_CHECKS = 25_000;

    /**
     * Limit on how many region cells or chunks a single set may iterate; a set over it goes to
     * skipped instead of being scanned.
     */
    private static final long MAX_REGIONS = 4_000_000L;

    private final class_3218 level;
    private final class_7869 state;
    private final class_5455 registries;
    private final class_2794 generator;
    private final class_7138 randomState;
    private final class_3485 templates;
    private final long seed;
    /**
     * Inclusive chunk bounds of the scanned box.
     */
    private final int minChunkX;
    private final int minChunkZ;
    private final int maxChunkX;
    private final int maxChunkZ;
    /**
     * Sets left out of the scan, kept once each in the order they were dropped.
     */
    private final Set<class_6880<class_7059>> skipped = new LinkedHashSet<>();
    /**
     * Filled once in the constructor for every set, so source() needs no resource lookups later.
     */
    private final Map<class_6880<class_7059>, Source> sources = new HashMap<>();

    StructureScan(class_3218 level, int minX, int minZ, int maxX, int maxZ) {
        this.level = level;
        this.state = level.method_14178().method_46642();
        this.registries = level.method_30349();
        this.generator = level.method_14178().method_12129();
        this.randomState = level.method_14178().method_41248();
        this.templates = level.method_8503().method_27727();
        this.seed = state.method_46714();
        // The shift floors, so negative blocks map correctly: block -1 gives chunk -1, block 15
        // gives chunk 0.
        this.minChunkX = minX >> 4;
        this.minChunkZ = minZ >> 4;
        this.maxChunkX = maxX >> 4;
        this.maxChunkZ = maxZ >> 4;

        class_3300 resources = level.method_8503().method_34864();
        for (class_6880<class_7059> set : state.method_46697()) {
            sources.put(set, sourceOf(resources, set));
        }
    }

    private static Source sourceOf(class_3300 resources, class_6880<class_7059> set) {
        // A holder that yields no id gets the unknown source.
        class_2960 id = set.method_40230().map(k -> k.method_29177()).orElse(null);
        if (id == null) {
            return new Source("unknown", "Unknown");
        }
        // Looks up the set's JSON, e.g. "minecraft:villages" becomes
        // "worldgen/structure_set/villages.json" in the "minecraft" namespace; the first resource
        // in the returned list decides the source.
        List<class_3298> stack = resources.method_14489(
                id.method_45134(path -> "worldgen/structure_set/" + path + ".json"));
        // No resource found: the id's namespace is named as if it were a mod.
        if (stack.isEmpty()) {
            return new Source(id.method_12836(), modName(id.method_12836()));
        }
        class_3298 first = stack.get(0);
        String pack = first.method_14480();
        // The "vanilla" pack is reported as Minecraft whatever the set's namespace is.
        if (pack.equals("vanilla")) {
            return new Source("minecraft", "Minecraft");
        }
        String mod = BiomeMap.platform().modOfPack(pack);
        if (mod != null) {
            return new Source(mod, modName(mod));
        }
        // A pack not tied to a mod uses its own title, or its id when the title is blank.
        String title = first.method_45304().method_56926().comp_2330().getString();
        return new Source(pack, title.isBlank() ? pack : title);
    }

    private static String modName(String modId) {
        if (modId.equals("minecraft")) {
            return "Minecraft";
        }
        // Without a platform name the id is prettified, e.g. "cool_mod" becomes "Cool Mod".
        return BiomeMap.platform().modName(modId)
                .orElseGet(() -> StructureStyle.prettify(modId));
    }

    Source source(class_6880<class_7059> set) {
        // A set not present at construction gets a fresh unknown Source rather than null.
        Source s = sources.get(set);
        return s != null ? s : new Source("unknown", "Unknown");
    }

    // Calls every value/direction combination once ahead of the scan.
    static void warmUp() {
        for (class_4990 type : class_4990.values()) {
            for (class_2350 dir : class_2350.values()) {
                // The result is discarded; only the call matters.
                type.method_26388(dir);
            }
        }
    }

    List<Candidate> candidates() {
        // Candidates are gathered per set first so each set can later be admitted or dropped
        // whole.
        var perSet = new ArrayList<List<Candidate>>();
        for (class_6880<class_7059> set : state.method_46697()) {
            var list = new ArrayList<Candidate>();
            class_6874 placement = set.comp_349().comp_511();
            // Plain region spreading tests just one chunk per region cell instead of every chunk.
            if (placement instanceof class_6872 spread && onePerRegion(set, spread)) {
                int spacing = spread.method_41632();
                // floorDiv keeps negative chunks in the right region: with spacing 32, chunk -1 is
                // in region -1, not 0.
                int rx0 = Math.floorDiv(minChunkX, spacing);
                int rx1 = Math.floorDiv(maxChunkX, spacing);
                int rz0 = Math.floorDiv(minChunkZ, spacing);
                int rz1 = Math.floorDiv(maxChunkZ, spacing);
                // The count is multiplied as long so a huge box cannot overflow int.
                if ((long) (rx1 - rx0 + 1) * (rz1 - rz0 + 1) > MAX_REGIONS) {
                    skipped.add(set);
                    continue;
                }
                for (int rx = rx0; rx <= rx1; rx++) {
                    for (int rz = rz0; rz <= rz1; rz++) {
                        // The chunk for a region is derived from its corner chunk; edge regions
                        // only partly overlap the box, so the result is checked with inside().
                        class_1923 cell = spread.method_40169(seed, rx * spacing, rz * spacing);
                        if (inside(cell.field_9181, cell.field_9180)
                                && spread.method_41639(state, cell.field_9181, cell.field_9180)) {
                            list.add(new Candidate(set, cell.field_9181, cell.field_9180));
                        }
                    }
                }
            } else if (placement instanceof class_6871 rings) {
                // Only the ring positions themselves are checked.
                List<class_1923> positions = state.method_46707(rings);
                // A null position list gives this set no candidates.
                if (positions != null) {
                    for (class_1923 pos : positions) {
                        if (inside(pos.field_9181, pos.field_9180)
                                && rings.method_41639(state, pos.field_9181, pos.field_9180)) {
                            list.add(new Candidate(set, pos.field_9181, pos.field_9180));
                        }
                    }
                }
            } else {
                // Any other placement tests every chunk in the box, so here the limit applies to
                // the chunk count.
                if ((long) (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1) > MAX_REGIONS) {
                    skipped.add(set);
                    continue;
                }
                for (int x = minChunkX; x <= maxChunkX; x++) {
                    for (int z = minChunkZ; z <= maxChunkZ; z++) {
                        if (placement.method_41639(state, x, z)) {
                            list.add(new Candidate(set, x, z));
                        }
                    }
                }
            }
            // Empty lists are kept too; they sort first and can never exceed the cap.
            perSet.add(list);
        }
        // Smallest structure sets first, so large ones are the ones dropped at the cap.
        perSet.sort(Comparator.comparingInt(List::size));

        var all = new ArrayList<Candidate>();
        for (var set : perSet) {
            // Sizes only grow from here, so once one set would pass MAX_CHECKS every later set is
            // skipped as well: with lists of 10000, 14000 and 14000, the first two fit (24000) and
            // the third is dropped.
            if (all.size() + set.size() > MAX_CHECKS) {
                // This list cannot be empty, since an empty one never exceeds the cap, so its
                // first candidate names the set.
                skipped.add(set.get(0).set());
                continue;
            }
            all.addAll(set);
        }
        return all;
    }

    private boolean onePerRegion(class_6880<class_7059> set, class_6872 spread) {
        // An exact class match, not instanceof, so every subclass goes through the spot-check
        // below.
        if (spread.getClass() == class_6872.class) {
            return true;
        }
        // Subclasses may place more than one structure per region. Spot-check the
        // regions around the map center and keep the one-per-region path only if
        // no other chunk there qualifies.
        int s = spread.method_41632();
        long regions = (long) (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1);
        // The full scan is used when the spacing is not positive or when nine regions hold at
        // least as many chunks as the whole box; e.g. spacing 32 needs a box of more than 9216
        // chunks.
        if (s <= 0 || 9L * s * s >= regions) {
            return false;
        }
        // Region holding the box's middle chunk; the loops cover it and its eight neighbours.
        int cx = Math.floorDiv(minChunkX + (maxChunkX - minChunkX) / 2, s);
        int cz = Math.floorDiv(minChunkZ + (maxChunkZ - minChunkZ) / 2, s);
        for (int rx = cx - 1; rx <= cx + 1; rx++) {
            for (int rz = cz - 1; rz <= cz + 1; rz++) {
                class_1923 expected = spread.method_40169(seed, rx * s, rz * s);
                for (int x = rx * s; x < (rx + 1) * s; x++) {
                    for (int z = rz * s; z < (rz + 1) * s; z++) {
                        // Every chunk of the region except the one method_40169 gave is tested,
                        // and a single accepted chunk rules out the one-per-region path.
                        if ((x != expected.field_9181 || z != expected.field_9180)
                                && spread.method_41639(state, x, z)) {
                            BiomeMap.LOGGER.info(
                                    "Structure set {} spreads differently from vanilla; checking every chunk",
                                    set.method_55840());
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns what generated at the candidate chunk, or null when no entry of its set can generate
     * there.
     */
    Found check(Candidate candidate) {
        List<class_7059.class_7060> entries = candidate.set().comp_349().comp_510();
        class_1923 chunk = new class_1923(candidate.chunkX(), candidate.chunkZ());
        // A single entry needs no weighted draw.
        if (entries.size() == 1) {
            return generate(candidate.set(), entries.get(0), chunk);
        }

        // Try entries in weighted order, falling back to the rest when a
        // structure can't generate at this spot.
        var weighted = new ArrayList<>(entries);
        var random = new class_2919(new class_5820(0L));
        // The draw is seeded from the world seed and the chunk coordinates, so the same candidate
        // gets the same sequence of draws.
        random.method_12663(seed, chunk.field_9181, chunk.field_9180);
        int totalWeight = 0;
        for (var entry : weighted) {
            totalWeight += entry.comp_513();
        }
        while (!weighted.isEmpty() && totalWeight > 0) {
            int roll = random.method_43048(totalWeight);
            int index = 0;
            // Walks cumulative weights: with weights 3 and 1, roll 2 leaves -1 at the first entry
            // and picks index 0, while roll 3 leaves 0, then -1, picking index 1.
            for (var entry : weighted) {
                roll -= entry.comp_513();
                if (roll < 0) {
                    break;
                }
                index++;
            }
            var entry = weighted.get(index);
            var found = generate(candidate.set(), entry, chunk);
            if (found != null) {
                return found;
            }
            // A failed entry leaves the pool with its weight, so the next draw is among the rest;
            // if only zero-weight entries remain, the loop ends with null.
            weighted.remove(index);
            totalWeight -= entry.comp_513();
        }
        return null;
    }

    /**
     * Builds the generation context for one chunk and entry and asks the structure for a result;
     * null means nothing counts as found.
     */
    private Found generate(class_6880<class_7059> set, class_7059.class_7060 entry, class_1923 chunk) {
        class_3195 structure = entry.comp_512().comp_349();
        class_3195.class_7149 context = new class_3195.class_7149(
                registries,
                generator,
                generator.method_12098(),
                randomState,
                templates,
                seed,
                chunk,
                level,
                structure.method_41607()::method_40241);

        Optional<class_3195.class_7150> stub = structure.method_47932(context);
        if (stub.isEmpty()) {
            return null;
        }

        // Vanilla structure types count once they find a spot; others must also produce pieces.
        class_2960 type = class_7923.field_41147.method_10221(structure.method_41618());
        // && binds tighter than ||, so a type in the "minecraft" namespace is accepted outright
        // and any other type only when method_38708 returns false.
        if (type != null && type.method_12836().equals("minecraft")
                || !stub.get().method_44019().method_38714().method_38708()) {
            return new Found(set, entry.comp_512(), stub.get().comp_571());
        }
        return null;
    }

    List<class_6880<class_7059>> sets() {
        return state.method_46697();
    }

    /**
     * Returns the field itself, so callers see sets added by any later candidates() call.
     */
    Set<class_6880<class_7059>> skipped() {
        return skipped;
    }

    private boolean inside(int chunkX, int chunkZ) {
        // Both ends of each range are inclusive.
        return chunkX >= minChunkX && chunkX <= maxChunkX && chunkZ >= minChunkZ && chunkZ <= maxChunkZ;
    }
}
