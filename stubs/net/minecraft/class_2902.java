// Stand-in for Minecraft's Heightmap (class_2902).
package net.minecraft;

public final class class_2902 {
    /** Heightmap.Type. */
    public enum class_2903 {
        field_13195 // OCEAN_FLOOR_WG
    }
}
