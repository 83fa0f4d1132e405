/*
 * Checks StructureStyle only through what its static methods return. It covers initials of a name,
 * a label made unique against labels already taken, labels generated for a list of structure set
 * ids, the order in which styles are preferred, and names made from ids. "Outposts" counts as
 * taken by "OU", so clashes are found regardless of case.
 */
package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StructureStyleTest {
    @Test
    void labelsAreInitials() {
        // Several words give the upper-cased initials of only the first two, so "Big Old Tower"
        // gives "BO". One word gives its first two letters with the second kept as written, as in
        // "Ou".
        assertEquals("AC", StructureStyle.initials("Ancient Cities"));
        assertEquals("Ou", StructureStyle.initials("Outposts"));
        assertEquals("BO", StructureStyle.initials("Big Old Tower"));
        assertEquals("X", StructureStyle.initials("x"));
    }

    @Test
    void uniqueLabelTriesFurtherLettersOnAClash() {
        assertEquals("AC", StructureStyle.uniqueLabel("Ancient Cities", Set.of("AI")));
        // Several words: the last word's letters first, then all words.
        assertEquals("AI", StructureStyle.uniqueLabel("Ancient Cities", Set.of("AC")));
        // Traced: the base "AC" is taken. The last word's letters give "AC" and "AD", both taken.
        // Then the letters of all words from the start give "AA", taken, and then "AB", which is
        // free.
        assertEquals("AB", StructureStyle.uniqueLabel("Ab Cd", Set.of("AC", "AD", "AA")));
        // One word: its remaining letters.
        assertEquals("Ot", StructureStyle.uniqueLabel("Outposts", Set.of("OU")));
        // Every candidate taken: the base.
        assertEquals("Oo", StructureStyle.uniqueLabel("Oo", Set.of("OO")));
    }

    @Test
    void generatedLabelsAvoidVanillaAndEachOtherInAnyOrder() {
        // "AC", "Mo" and "Ms" are vanilla labels; minarets and mines share "Mi".
        List<String> ids = List.of("mod:monsters", "mod:mines", "minecraft:villages", "mod:ancient_cities", "mod:minarets");
        // "minecraft:villages" is left out of the expected keys, so it gets no generated style.
        // For "Monsters", "Mo" and "Ms" are vanilla and "Mn" goes to mines, leaving "Mt".
        Map<String, String> expected = Map.of("mod:ancient_cities", "AI", "mod:minarets", "Mi", "mod:mines", "Mn",
            "mod:monsters", "Mt");
        // Both list orders must give the same labels, so which of two clashing ids keeps a label
        // cannot depend on input order.
        for (List<String> order : List.of(ids, ids.reversed())) {
            var styles = StructureStyle.generated(order);
            assertEquals(expected.keySet(), styles.keySet());
            expected.forEach((id, label) -> assertEquals(new StructureStyle.Style(ColorMath.hashColor(id), label),
                styles.get(id), id));
        }
    }

    @Test
    void ofPrefersStructureStylesThenSetStylesThenGeneratedThenInitials() {
        var mine = new StructureStyle.Style(1, "Mi");
        Map<String, StructureStyle.Style> generated = Map.of("mod:mines", mine, "minecraft:villages", mine);
        assertEquals(new StructureStyle.Style(0x7A2424, "F"),
            StructureStyle.of("minecraft:fortress", "minecraft:villages", generated));
        // "village_plains" has no style of its own, so the fixed villages set style wins over the
        // generated entry for that set.
        assertEquals(new StructureStyle.Style(0xF0A830, "V"),
            StructureStyle.of("minecraft:village_plains", "minecraft:villages", generated));
        assertEquals(mine, StructureStyle.of("mod:mine", "mod:mines", generated));
        // Nothing matches, so the colour comes from the set id and the label is the initials of
        // "Big Old Tower".
        assertEquals(new StructureStyle.Style(ColorMath.hashColor("mod:big_old_tower"), "BO"),
            StructureStyle.of("mod:tower", "mod:big_old_tower", generated));
    }

    @Test
    void prettifyMakesANameOfTheLastPathPart() {
        assertEquals("Ancient Cities", StructureStyle.prettify("minecraft:ancient_cities"));
        assertEquals("Big Tower", StructureStyle.prettify("mod:ruins/big_tower"));
        assertEquals("Sky Ship Port", StructureStyle.prettify("mod:sky-ship_port"));
        // A name part that yields no words comes back as the whole id, unchanged.
        assertEquals("mod:_", StructureStyle.prettify("mod:_"));
    }
}
