// Stand-in for Minecraft's BiomeCoords (class_5742): biomes are stored per 4 blocks.
package net.minecraft;

public final class class_5742 {
    public static int method_33100(int block) {
        return block >> 2;
    }
}
