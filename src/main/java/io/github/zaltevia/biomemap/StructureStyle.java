/*
 * Gives every structure on the map a color and a short label: fixed ones for the vanilla sets and
 * two vanilla structures, hashed colors and derived labels for other sets. generated() builds the
 * styles for non-vanilla sets up front, steering clear of labels the fixed styles already use.
 * of() then looks a style up by structure, vanilla set, generated set and finally an initials
 * fallback. prettify(), initials() and uniqueLabel() turn namespaced ids into display names and
 * labels.
 */
package io.github.zaltevia.biomemap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class StructureStyle {
    record Style(int color, String label) {}

    // Fixed colors and labels for vanilla structure sets.
    private static final Map<String, Style> VANILLA_SETS = Map.ofEntries(
            Map.entry("minecraft:villages", new Style(0xF0A830, "V")),
            Map.entry("minecraft:pillager_outposts", new Style(0x8A8F96, "P")),
            Map.entry("minecraft:woodland_mansions", new Style(0x7A4A24, "M")),
            Map.entry("minecraft:desert_pyramids", new Style(0xE6CB86, "D")),
            Map.entry("minecraft:jungle_temples", new Style(0x4F8A2C, "J")),
            Map.entry("minecraft:swamp_huts", new Style(0x5D6B33, "W")),
            Map.entry("minecraft:igloos", new Style(0xD4ECF7, "I")),
            Map.entry("minecraft:shipwrecks", new Style(0x9B6F42, "Sh")),
            Map.entry("minecraft:ocean_monuments", new Style(0x2BB3B1, "Mo")),
            Map.entry("minecraft:ocean_ruins", new Style(0x5F8EA6, "OR")),
            Map.entry("minecraft:ruined_portals", new Style(0x9246D8, "RP")),
            Map.entry("minecraft:buried_treasures", new Style(0xF7D046, "T")),
            Map.entry("minecraft:mineshafts", new Style(0xA8875C, "Ms")),
            Map.entry("minecraft:strongholds", new Style(0x6A55A8, "S")),
            Map.entry("minecraft:ancient_cities", new Style(0x0F5560, "AC")),
            Map.entry("minecraft:trail_ruins", new Style(0xC95F7D, "TR")),
            Map.entry("minecraft:trial_chambers", new Style(0xC8743C, "TC")),
            Map.entry("minecraft:nether_fossils", new Style(0xE8E2C8, "NF")),
            Map.entry("minecraft:end_cities", new Style(0xC9A8D6, "E")));

    // Vanilla structures styled on their own rather than by their set.
    private static final Map<String, Style> VANILLA_STRUCTURES = Map.of(
            "minecraft:fortress", new Style(0x7A2424, "F"),
            "minecraft:bastion_remnant", new Style(0x3A3436, "B"));

    private StructureStyle() {}

    /** Styles for the given non-vanilla structure sets, with distinct labels. */
    static Map<String, Style> generated(Collection<String> setIds) {
        // Labels are compared through key(), in upper case, so "Ms" and "MS" count as the same
        // label.
        var used = new HashSet<String>();
        VANILLA_SETS.values().forEach(s -> used.add(key(s.label())));
        VANILLA_STRUCTURES.values().forEach(s -> used.add(key(s.label())));

        var styles = new HashMap<String, Style>();
        // The TreeSet sorts and dedupes the ids, so labels are handed out in the same order
        // whatever order setIds arrives in.
        for (String id : new TreeSet<>(setIds)) {
            // Only VANILLA_SETS is checked here, so a vanilla set id gets no generated style.
            if (!VANILLA_SETS.containsKey(id)) {
                String label = uniqueLabel(prettify(id), used);
                used.add(key(label));
                styles.put(id, new Style(ColorMath.hashColor(id), label));
            }
        }
        return styles;
    }

    /** The style a sample's structure should be drawn with. */
    static Style of(String structureId, String setId, Map<String, Style> generated) {
        // A structure's own style wins over its set's, so the fortress keeps "F" whatever set it
        // belongs to.
        Style style = VANILLA_STRUCTURES.get(structureId);
        if (style == null) {
            style = VANILLA_SETS.get(setId);
        }
        if (style == null) {
            style = generated.get(setId);
        }
        if (style == null) {
            // Sets without a generated style fall back to their initials.
            style = new Style(ColorMath.hashColor(setId), initials(prettify(setId)));
        }
        return style;
    }

    /** Initials of the name, with further letters as a fallback when taken. */
    static String uniqueLabel(String name, Set<String> used) {
        String base = initials(name);
        if (!used.contains(key(base))) {
            return base;
        }
        // Fallback letters: for several words, the last word and then all words joined,
        // uppercased; for one word, its remaining letters lowercased. With "AC" taken, "Ancient
        // Cities" tries "AC" and then "AI"; with "Ou" taken, "Outposts" tries "Ou" and then "Ot".
        String[] words = name.trim().split("\\s+");
        char first = Character.toUpperCase(words[0].charAt(0));
        String rest = words.length > 1 ? words[words.length - 1] + String.join("", words) : words[0].substring(1);
        for (char c : rest.toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                continue;
            }
            String label = first + (words.length > 1
                    ? String.valueOf(Character.toUpperCase(c))
                    : String.valueOf(Character.toLowerCase(c)));
            if (!used.contains(key(label))) {
                return label;
            }
        }
        // When every letter is taken, the base label is returned even though it is already in use.
        return base;
    }

    private static String key(String label) {
        return label.toUpperCase(Locale.ROOT);
    }

    /** "minecraft:ancient_cities" -> "Ancient Cities". */
    static String prettify(String id) {
        // Drops the namespace and any folder: "mymod:ruins/desert_temple" gives "Desert Temple".
        String path = id.substring(id.indexOf(':') + 1);
        int slash = path.lastIndexOf('/');
        if (slash >= 0) {
            path = path.substring(slash + 1);
        }
        var name = new StringBuilder();
        // Splits on underscores and hyphens, skipping the empty pieces left by doubled separators.
        for (String word : path.split("[_\\-]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!name.isEmpty()) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // An id that leaves no words, such as "x:_", is returned unchanged.
        return name.isEmpty() ? id : name.toString();
    }

    /** "Ancient Cities" -> "AC", "Outposts" -> "Ou". */
    static String initials(String name) {
        // Two or more words give the first letters of the first two, so "Cool Mod Stuff" becomes
        // "CM"; a one-letter word is simply uppercased.
        String[] words = name.trim().split("\\s+");
        if (words.length >= 2) {
            return ("" + words[0].charAt(0) + words[1].charAt(0)).toUpperCase();
        }
        String word = words[0];
        return word.length() >= 2
                ? "" + Character.toUpperCase(word.charAt(0)) + word.substring(1, 2).toLowerCase()
                : word.toUpperCase();
    }
}
