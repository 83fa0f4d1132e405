package io.github.zaltevia.biomemap;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colour helpers shared by the legend, the structure styles and the colors file. Colours are 24-bit RGB ints.
 */
final class ColorMath {
    /** One line of the colors file: {@code <biome id> = #RRGGBB}. */
    private static final Pattern OVERRIDE = Pattern.compile("\\s*(\\S+)\\s*=\\s*#([0-9a-fA-F]{6})\\s*");

    private ColorMath() {}

    /** "#RRGGBB", the form of the colors file and the viewer. */
    static String hex(int color) {
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    /** A stable colour made from an id: any hue, but always saturated and bright enough to stand out. */
    static int hashColor(String id) {
        final int hash = id.hashCode();
        final float hue = (hash & 0xFFFF) / 65536f;
        final float saturation = 0.55f + ((hash >>> 16) & 0xFF) / 255f * 0.3f;
        final float brightness = 0.8f + ((hash >>> 24) & 0x7F) / 127f * 0.15f;
        return Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
    }

    /** The colour shifted a little per id, each channel by at most 20, so biomes of one category differ. */
    static int vary(int color, String id) {
        final int hash = id.hashCode() * 0x9E3779B9;
        int result = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            final int channel = (color >> shift & 0xFF) + (hash >> shift & 0xFF) % 41 - 20;
            result |= Math.clamp(channel, 0, 255) << shift;
        }
        return result;
    }

    /** A colour from temperature and downfall: cold is grey-green, warm and dry is sandy, warm and wet is lush. */
    static int climate(float temperature, float downfall) {
        final float warmth = Math.clamp(temperature, 0f, 1f);
        final float wetness = Math.clamp(downfall, 0f, 1f) * warmth;
        final float[] cold = {0x80, 0xB4, 0x97};
        final float[] dry = {0xBF, 0xB7, 0x55};
        final float[] wet = {0x47, 0xCD, 0x33};
        int result = 0;
        for (int i = 0; i < 3; i++) {
            final float value = cold[i] * (1 - warmth) + dry[i] * (warmth - wetness) + wet[i] * wetness;
            result = result << 8 | Math.round(value);
        }
        return result;
    }

    /** The colors file's overrides by biome id; blank lines and {@code #} comments are skipped, bad lines handed on. */
    static Map<String, Integer> parseOverrides(List<String> lines, Consumer<String> badLine) {
        final Map<String, Integer> overrides = new HashMap<>();
        for (final String line : lines) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            final Matcher matcher = OVERRIDE.matcher(line);
            if (matcher.matches()) {
                overrides.put(matcher.group(1), Integer.parseInt(matcher.group(2), 16));
            } else {
                badLine.accept(line);
            }
        }
        return overrides;
    }
}
