/*
 * Gives each biome a map color and loads the user's color overrides. auto looks the id up in a
 * fixed table and, failing that, calls category, which reads climate values from the platform and
 * walks an ordered chain of tag checks, then passes that base color and the id to ColorMath.vary.
 * loadOverrides writes a template on first call, listing every registered biome with its current
 * automatic color, then reads the file back through ColorMath.parseOverrides. category and
 * loadOverrides both go through BiomeMap.platform(), so they need BiomeMap.init to have run first.
 */
package io.github.zaltevia.biomemap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7924;

/**
 * Automatic biome colors and the user's color file. Vanilla biomes get fixed colors, and everything else gets a color
 * worked out from its climate and biome tags, varied a little per biome id. Editable colors live in
 * {@code biomemap-colors.txt}, generated on first use with every biome in the game already listed and filled in.
 *
 * <p>Both the vanilla biome tags and the common {@code c:} tags are checked, so modded biomes are categorized as
 * long as they carry either.</p>
 */
final class BiomeColors {
    /** The colors file in the game's config directory. */
    private static final String CONFIG_FILE = "biomemap-colors.txt";

    /** Fixed colors for vanilla biomes, as 24-bit RGB. */
    private static final Map<String, Integer> VANILLA = Map.ofEntries(
            Map.entry("minecraft:the_void", 0x000000),
            Map.entry("minecraft:plains", 0x8DB360),
            Map.entry("minecraft:sunflower_plains", 0xB5DB88),
            Map.entry("minecraft:snowy_plains", 0xFFFFFF),
            Map.entry("minecraft:ice_spikes", 0xB4DCDC),
            Map.entry("minecraft:desert", 0xFA9418),
            Map.entry("minecraft:swamp", 0x07F9B2),
            Map.entry("minecraft:mangrove_swamp", 0x2CCC8E),
            Map.entry("minecraft:forest", 0x056621),
            Map.entry("minecraft:flower_forest", 0x2D8E49),
            Map.entry("minecraft:birch_forest", 0x307444),
            Map.entry("minecraft:dark_forest", 0x40511A),
            Map.entry("minecraft:old_growth_birch_forest", 0x589C6C),
            Map.entry("minecraft:old_growth_pine_taiga", 0x596651),
            Map.entry("minecraft:old_growth_spruce_taiga", 0x818E79),
            Map.entry("minecraft:taiga", 0x0B6659),
            Map.entry("minecraft:snowy_taiga", 0x31554A),
            Map.entry("minecraft:savanna", 0xBDB25F),
            Map.entry("minecraft:savanna_plateau", 0xA79D64),
            Map.entry("minecraft:windswept_hills", 0x606060),
            Map.entry("minecraft:windswept_gravelly_hills", 0x888888),
            Map.entry("minecraft:windswept_forest", 0x507050),
            Map.entry("minecraft:windswept_savanna", 0xE5DA87),
            Map.entry("minecraft:jungle", 0x537B09),
            Map.entry("minecraft:sparse_jungle", 0x628B17),
            Map.entry("minecraft:bamboo_jungle", 0x768E14),
            Map.entry("minecraft:badlands", 0xD94515),
            Map.entry("minecraft:eroded_badlands", 0xFF6D3D),
            Map.entry("minecraft:wooded_badlands", 0xB09765),
            Map.entry("minecraft:meadow", 0x60A445),
            Map.entry("minecraft:cherry_grove", 0xFF91C8),
            Map.entry("minecraft:grove", 0x47726C),
            Map.entry("minecraft:snowy_slopes", 0xC4C4C4),
            Map.entry("minecraft:frozen_peaks", 0xB0B3CE),
            Map.entry("minecraft:jagged_peaks", 0xDCDCC8),
            Map.entry("minecraft:stony_peaks", 0x7B8F74),
            Map.entry("minecraft:river", 0x0000FF),
            Map.entry("minecraft:frozen_river", 0xA0A0FF),
            Map.entry("minecraft:beach", 0xFADE55),
            Map.entry("minecraft:snowy_beach", 0xFAF0C0),
            Map.entry("minecraft:stony_shore", 0xA2A284),
            Map.entry("minecraft:warm_ocean", 0x0000AC),
            Map.entry("minecraft:lukewarm_ocean", 0x000090),
            Map.entry("minecraft:deep_lukewarm_ocean", 0x000040),
            Map.entry("minecraft:ocean", 0x000070),
            Map.entry("minecraft:deep_ocean", 0x000030),
            Map.entry("minecraft:cold_ocean", 0x202070),
            Map.entry("minecraft:deep_cold_ocean", 0x202038),
            Map.entry("minecraft:frozen_ocean", 0x7070D6),
            Map.entry("minecraft:deep_frozen_ocean", 0x404090),
            Map.entry("minecraft:mushroom_fields", 0xFF00FF),
            Map.entry("minecraft:dripstone_caves", 0x4E332E),
            Map.entry("minecraft:lush_caves", 0x283C00),
            Map.entry("minecraft:deep_dark", 0x031F29),
            Map.entry("minecraft:nether_wastes", 0xBF3B3B),
            Map.entry("minecraft:warped_forest", 0x49907B),
            Map.entry("minecraft:crimson_forest", 0xDD0808),
            Map.entry("minecraft:soul_sand_valley", 0x522921),
            Map.entry("minecraft:basalt_deltas", 0x403636),
            Map.entry("minecraft:the_end", 0x8080FF),
            Map.entry("minecraft:end_highlands", 0xB5B536),
            Map.entry("minecraft:end_midlands", 0xC9C959),
            Map.entry("minecraft:small_end_islands", 0x4B4BAB),
            Map.entry("minecraft:end_barrens", 0x7070CC)
    );

    private BiomeColors() {}

    /** The biome's id, "namespace:path", or "unknown:unregistered" if it has no registry key. */
    static String id(class_6880<class_1959> biome) {
        // Every holder without a registry key shares this one fallback string, and VANILLA has no
        // entry for it, so auto sends any biome given this id down the category path.
        return biome.method_40230().map(key -> key.method_29177().toString()).orElse("unknown:unregistered");
    }

    /** The automatic color: the vanilla value when known, otherwise the climate/tag fallback varied per biome id. */
    static int auto(class_6880<class_1959> biome, String id) {
        // VANILLA is checked before any tag, so a listed biome keeps its table color even when its
        // tags would put it in another category.
        final Integer vanilla = VANILLA.get(id);
        // Only the fallback goes through ColorMath.vary, so vanilla colors come out exactly as
        // listed: "minecraft:plains" always gives 0x8DB360.
        return vanilla != null ? vanilla : ColorMath.vary(category(biome), id);
    }

    /** Whether this biome is an ocean or a river. */
    static boolean isWater(class_6880<class_1959> biome) {
        // The checks short-circuit on the first match, and a modded biome that carries only
        // c:is_ocean or c:is_river still counts as water.
        return biome.method_40220(class_6908.field_36509) || biome.method_40220(class_6908.field_36511)
                || biome.method_40220(Tags.Biomes.IS_OCEAN) || biome.method_40220(Tags.Biomes.IS_RIVER);
    }

    /** The climate / tag based fallback color for a biome, before per-biome variation. */
    private static int category(class_6880<class_1959> biome) {
        // platform() returns whatever BiomeMap.init stored, so this needs init to have run.
        final Platform.Climate climate = BiomeMap.platform().climate(biome.comp_349());
        final float temperature = climate.temperature();
        // A snowy or icy tag alone makes a biome cold, whatever its temperature. A biome at 0.5
        // that carries c:is_snowy is cold, so if it is also an ocean it gets 0x7070D6.
        final boolean cold = temperature < 0.15f
                || biome.method_40220(Tags.Biomes.IS_SNOWY) || biome.method_40220(Tags.Biomes.IS_ICY);
        // cold and warm can both be true, for a biome above 0.8 that has a snowy tag. Every branch
        // tests cold first, so cold wins in that case.
        final boolean warm = temperature > 0.8f;

        // Vanilla tags and the common tags are checked together; the first matching category wins.
        if (biome.method_40220(class_6908.field_36518) || biome.method_40220(Tags.Biomes.IS_NETHER))
            return biome.method_40220(Tags.Biomes.IS_NETHER_FOREST) ? 0x9E2A4A : 0xA83A32;
        // Nether, End and cave come before the water checks, so an underground biome that also
        // carries an ocean tag gets a cave color.
        if (biome.method_40220(class_6908.field_37394) || biome.method_40220(Tags.Biomes.IS_END))
            return 0x9A86D8;
        if (biome.method_40220(Tags.Biomes.IS_CAVE) || biome.method_40220(Tags.Biomes.IS_UNDERGROUND))
            return biome.method_40220(Tags.Biomes.IS_LUSH) ? 0x3D5A12 : 0x5A3F36;

        // Deep ocean is tested before ocean, so a biome with both tags gets the deep color. At
        // temperature 0.9 with no snowy or icy tag, warm is true and the result is 0x00005A.
        if (biome.method_40220(class_6908.field_36508) || biome.method_40220(Tags.Biomes.IS_DEEP_OCEAN))
            return cold ? 0x404090 : (warm ? 0x00005A : 0x000038);
        if (biome.method_40220(class_6908.field_36509) || biome.method_40220(Tags.Biomes.IS_OCEAN))
            return cold ? 0x7070D6 : (warm ? 0x0000AC : 0x000070);
        // Rivers have only a cold and a normal color; a warm river gets 0x1F3FFF.
        if (biome.method_40220(class_6908.field_36511) || biome.method_40220(Tags.Biomes.IS_RIVER))
            return cold ? 0xA0A0FF : 0x1F3FFF;
        // Stony shores are tested before beaches, so a biome tagged as both gets 0xA2A284.
        if (biome.method_40220(Tags.Biomes.IS_STONY_SHORES))
            return 0xA2A284;
        if (biome.method_40220(class_6908.field_36510) || biome.method_40220(Tags.Biomes.IS_BEACH))
            return cold ? 0xFAF0C0 : 0xFADE55;

        if (biome.method_40220(Tags.Biomes.IS_MUSHROOM)) return 0xD400D4;
        if (biome.method_40220(class_6908.field_36513) || biome.method_40220(Tags.Biomes.IS_BADLANDS)) return 0xD94515;
        if (biome.method_40220(Tags.Biomes.IS_DESERT)) return 0xFA9418;
        // A peak that is cold, by temperature or by tag, gets the pale color 0xDCDCC8; any other
        // peak gets 0x7B8F74.
        if (biome.method_40220(Tags.Biomes.IS_MOUNTAIN_PEAK)) return cold ? 0xDCDCC8 : 0x7B8F74;
        if (biome.method_40220(Tags.Biomes.IS_SWAMP)) return 0x2CCC8E;
        if (biome.method_40220(class_6908.field_36516) || biome.method_40220(Tags.Biomes.IS_JUNGLE)) return 0x537B09;
        if (biome.method_40220(class_6908.field_37392) || biome.method_40220(Tags.Biomes.IS_SAVANNA)) return 0xBDB25F;
        // This comes before the taiga checks, so an icy taiga gets 0xB4DCDC rather than a taiga
        // color.
        if (biome.method_40220(Tags.Biomes.IS_ICY)) return 0xB4DCDC;
        if (biome.method_40220(class_6908.field_36515) || biome.method_40220(Tags.Biomes.IS_TAIGA)
                || biome.method_40220(Tags.Biomes.IS_CONIFEROUS_TREE))
            return cold ? 0x31554A : 0x0B6659;
        if (biome.method_40220(Tags.Biomes.IS_BIRCH_FOREST)) return 0x307444;
        if (biome.method_40220(Tags.Biomes.IS_FLOWER_FOREST)) return 0x2D8E49;
        // This comes before the forest check, so a forest that also carries c:is_dead gets
        // 0x6B5F4A rather than a forest green.
        if (biome.method_40220(Tags.Biomes.IS_SPOOKY) || biome.method_40220(Tags.Biomes.IS_DEAD)
                || biome.method_40220(Tags.Biomes.IS_WASTELAND))
            return 0x6B5F4A;
        if (biome.method_40220(class_6908.field_36517) || biome.method_40220(Tags.Biomes.IS_FOREST))
            return cold ? 0x2F5D4A : 0x056621;

        // Mountains are the last tag category, so a forest on a mountain slope keeps the forest
        // color.
        if (biome.method_40220(class_6908.field_36512) || biome.method_40220(Tags.Biomes.IS_MOUNTAIN)
                || biome.method_40220(Tags.Biomes.IS_MOUNTAIN_SLOPE)
                || biome.method_40220(class_6908.field_36514) || biome.method_40220(Tags.Biomes.IS_WINDSWEPT))
            return cold ? 0xC4C4C4 : 0x707070;

        // No category tags left: cold biomes and plains get fixed colors, everything else a climate-based color.
        if (cold) return 0xEEF2F5;
        // The plains check follows the cold check, so an unlisted snowy plains biome gets
        // 0xEEF2F5, not the plains green.
        if (biome.method_40220(Tags.Biomes.IS_PLAINS)) return 0x8DB360;
        // Sandy biomes, and hot biomes without precipitation, get sand.
        if (biome.method_40220(Tags.Biomes.IS_SANDY) || (!climate.hasPrecipitation() && temperature > 1.0f)) return 0xE8C070;

        // Reached only when no tag matched, the biome is not cold, and the sand rule failed. A
        // biome at temperature 1.2 that has precipitation skips sand and ends up here.
        return ColorMath.climate(temperature, climate.downfall());
    }

    /** The user's color file, writing a fully commented template (every biome of this registry, current colors, ready to uncomment) on first use. */
    static Map<String, Integer> loadOverrides(class_5455 registries) {
        // The file lives in the platform's config directory, so each loader decides where that is.
        final Path file = BiomeMap.platform().configDir().resolve(CONFIG_FILE);
        try {
            // The template is written only when the file is absent, so user edits are never
            // overwritten. Biomes added later do not appear until the file is deleted.
            if (Files.notExists(file)) writeTemplate(file, registries.method_30530(class_7924.field_41236));
            final List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            // Lines that do not parse are logged and skipped, so one bad line does not discard the
            // rest.
            return ColorMath.parseOverrides(lines, line -> BiomeMap.LOGGER.warn("Ignoring line in {}: {}", file.getFileName(), line));
        } catch (final IOException | RuntimeException e) {
            BiomeMap.LOGGER.warn("Could not read biome colors from {}", file, e);
            // The caller then gets an empty map and no overrides apply.
            return Map.of();
        }
    }

    /**
     * All lines are built in memory and written in one call, so a failure while building the list
     * leaves no file behind.
     */
    private static void writeTemplate(Path file, class_2378<class_1959> biomes) throws IOException {
        // The header is copied into an ArrayList because List.of is immutable and the biome lines
        // are appended afterwards. The empty string leaves a blank line before the list.
        final List<String> lines = new ArrayList<>(List.of(
                "# Biome Map colors. Each line is:  <biome id> = #RRGGBB",
                "# Every biome in your game is listed below with the color it gets now, commented out.",
                "# To change one, delete the '#' at the start of its line and edit the color.",
                "# Changes apply to the next /biomemap (no restart needed).",
                "# Delete this file to regenerate the list, for example after adding mods.", ""));
        // Sorting the finished "# id = color" lines orders them by id, since every line starts
        // with the same "# " prefix.
        biomes.method_40270()
                .map(holder -> {
                    // Builds the same "namespace:path" string that auto uses for its VANILLA
                    // lookup.
                    final String id = holder.method_40237().method_29177().toString();
                    // Each entry is commented out and shows the color the biome gets now, so
                    // removing the '#' pins that color.
                    return "# " + id + " = " + ColorMath.hex(auto(holder, id));
                })
                .sorted()
                .forEach(lines::add);
        // Creates the config directory if it is missing, and does nothing if it exists.
        // Files.write then creates the file.
        Files.createDirectories(file.getParent());
        Files.write(file, lines, StandardCharsets.UTF_8);
    }

    /**
     * Tag keys in the shared "c" namespace. They are paired with the vanilla tags in isWater and
     * category so that modded biomes are recognized too.
     */
    private static final class Tags {
        private static final class Biomes {
            /**
             * Paths with a slash, such as is_mountain/peak or is_tree/coniferous, name nested
             * tags.
             */
            static final class_6862<class_1959> IS_BADLANDS = tag("is_badlands");
            static final class_6862<class_1959> IS_BEACH = tag("is_beach");
            static final class_6862<class_1959> IS_BIRCH_FOREST = tag("is_birch_forest");
            static final class_6862<class_1959> IS_CAVE = tag("is_cave");
            static final class_6862<class_1959> IS_CONIFEROUS_TREE = tag("is_tree/coniferous");
            static final class_6862<class_1959> IS_DEAD = tag("is_dead");
            static final class_6862<class_1959> IS_DEEP_OCEAN = tag("is_deep_ocean");
            static final class_6862<class_1959> IS_DESERT = tag("is_desert");
            static final class_6862<class_1959> IS_END = tag("is_end");
            static final class_6862<class_1959> IS_FLOWER_FOREST = tag("is_flower_forest");
            static final class_6862<class_1959> IS_FOREST = tag("is_forest");
            static final class_6862<class_1959> IS_ICY = tag("is_icy");
            static final class_6862<class_1959> IS_JUNGLE = tag("is_jungle");
            static final class_6862<class_1959> IS_LUSH = tag("is_lush");
            static final class_6862<class_1959> IS_MOUNTAIN = tag("is_mountain");
            static final class_6862<class_1959> IS_MOUNTAIN_PEAK = tag("is_mountain/peak");
            static final class_6862<class_1959> IS_MOUNTAIN_SLOPE = tag("is_mountain/slope");
            static final class_6862<class_1959> IS_MUSHROOM = tag("is_mushroom");
            static final class_6862<class_1959> IS_NETHER = tag("is_nether");
            static final class_6862<class_1959> IS_NETHER_FOREST = tag("is_nether_forest");
            static final class_6862<class_1959> IS_OCEAN = tag("is_ocean");
            static final class_6862<class_1959> IS_PLAINS = tag("is_plains");
            static final class_6862<class_1959> IS_RIVER = tag("is_river");
            static final class_6862<class_1959> IS_SANDY = tag("is_sandy");
            static final class_6862<class_1959> IS_SAVANNA = tag("is_savanna");
            static final class_6862<class_1959> IS_SNOWY = tag("is_snowy");
            static final class_6862<class_1959> IS_SPOOKY = tag("is_spooky");
            static final class_6862<class_1959> IS_STONY_SHORES = tag("is_stony_shores");
            static final class_6862<class_1959> IS_SWAMP = tag("is_swamp");
            static final class_6862<class_1959> IS_TAIGA = tag("is_taiga");
            static final class_6862<class_1959> IS_UNDERGROUND = tag("is_underground");
            static final class_6862<class_1959> IS_WASTELAND = tag("is_wasteland");
            static final class_6862<class_1959> IS_WINDSWEPT = tag("is_windswept");

            private static class_6862<class_1959> tag(String path) {
                // Builds a tag key in the biome registry under the "c" namespace with the given
                // path.
                return class_6862.method_40092(class_7924.field_41236, class_2960.method_60655("c", path));
            }
        }
    }
}
