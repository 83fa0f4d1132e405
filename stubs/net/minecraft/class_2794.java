// Stand-in for Minecraft's ChunkGenerator (class_2794): the terrain height is the smooth surface of the noise plus
// its small bumps, so it agrees with the depth's zero to within a few blocks.
package net.minecraft;

public final class class_2794 {
    private final class_1966 biomeSource;

    public class_2794(class_1966 biomeSource) {
        this.biomeSource = biomeSource;
    }

    public class_1966 method_12098() {
        return biomeSource;
    }

    public int method_16398() {
        return 63;
    }

    /** The Y just above the top solid block (heightmaps hold the first free Y). */
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noise) {
        final int top = (int) Math.floor(noise.surface(x, z) + noise.roughness(x, z));
        return Math.clamp(top + 1, world.method_31607(), world.method_31600());
    }
}
