// Stand-in for Minecraft's NoiseConfig (class_7138): the world's noises, made by plain deterministic math on the seed
// and the block position. The terrain's smooth surface rises with continentalness (sea level where it is 0) and
// with low erosion; the depth is zero at that surface and grows by 1 every 128 blocks downwards.
package net.minecraft;

import java.util.List;

public final class class_7138 {
    private final long seed;
    private final class_6544.class_6552 sampler;
    private final class_6953 router;

    public class_7138(long seed) {
        this.seed = seed;
        final class_6910 depth = pos -> (surface(pos.blockX(), pos.blockZ()) - pos.blockY()) / 128.0;
        this.sampler = new class_6544.class_6552(noise(1, 900), noise(2, 700), noise(3, 600), noise(4, 400), depth, noise(5, 300), List.of());
        this.router = new class_6953(depth);
    }

    public class_6953 method_42370() {
        return router;
    }

    public class_6544.class_6552 method_42371() {
        return sampler;
    }

    /** The smooth terrain height at a column. */
    double surface(int x, int z) {
        final double continents = value(3, 600, x, z);
        final double erosion = value(4, 400, x, z);
        return 63 + 80 * continents + (continents > 0 ? 120 * Math.max(0, -erosion - 0.2) : 0);
    }

    /** The terrain's small bumps, up to 12 blocks above or below the smooth surface. */
    double roughness(int x, int z) {
        return 12 * value(6, 24, x, z);
    }

    private class_6910 noise(int salt, double scale) {
        return pos -> value(salt, scale, pos.blockX(), pos.blockZ());
    }

    /** Two octaves of value noise, roughly between -1 and 1, with features about {@code scale} blocks wide. */
    private double value(int salt, double scale, int x, int z) {
        return (octave(salt, x / scale, z / scale) + 0.5 * octave(salt + 100, 2 * x / scale, 2 * z / scale)) / 1.2;
    }

    private double octave(int salt, double x, double z) {
        final int x0 = (int) Math.floor(x);
        final int z0 = (int) Math.floor(z);
        final double fx = smooth(x - x0);
        final double fz = smooth(z - z0);
        final double north = lerp(fx, corner(salt, x0, z0), corner(salt, x0 + 1, z0));
        final double south = lerp(fx, corner(salt, x0, z0 + 1), corner(salt, x0 + 1, z0 + 1));
        return lerp(fz, north, south);
    }

    private double corner(int salt, int x, int z) {
        long h = seed ^ salt * 0x9E3779B97F4A7C15L ^ x * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
        h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 29) * 0x94D049BB133111EBL;
        return ((h ^ h >>> 32) >>> 11) * 0x1.0p-52 - 1;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
