/*
 * Checks two ColorMath helpers: parseOverrides on a mix of skipped, valid and malformed lines, and
 * the fixed #RRGGBB form that hex produces.
 */
package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ColorMathTest {
    @Test
    void parseOverridesReadsColorLinesAndHandsOnBadOnes() {
        // Each bad line breaks the pattern once: no #, five digits, no =, trailing text; all must
        // reach the callback unchanged and in order.
        List<String> bad = List.of("mod:c = 123456", "mod:d = #12345", "mod:e #123456", "mod:f = #123456 extra");
        List<String> lines = new ArrayList<>(List.of("", "   ", "# a = #123456", "  # b = #123456",
            "minecraft:plains = #8db360", "mod:a=#ABCDEF", "  mod:b =#00ff00  "));
        lines.addAll(bad);
        List<String> handed = new ArrayList<>();

        // Hex digits may be upper or lower case, and spaces around the = and the line are
        // optional.
        assertEquals(Map.of("minecraft:plains", 0x8DB360, "mod:a", 0xABCDEF, "mod:b", 0x00FF00),
            ColorMath.parseOverrides(lines, handed::add));
        assertEquals(bad, handed);
    }

    @Test
    void hexIsUpperCaseWithSixDigits() {
        assertEquals("#00000A", ColorMath.hex(0x00000A));
        assertEquals("#ABCDEF", ColorMath.hex(0xABCDEF));
    }
}
