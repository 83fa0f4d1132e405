// Stand-in for Minecraft's DensityFunction (class_6910): a value at each block position.
package net.minecraft;

@FunctionalInterface
public interface class_6910 {
    double method_40464(class_6914 pos);

    /** UnblendedNoisePos: a block position. */
    record class_6914(int blockX, int blockY, int blockZ) {
    }
}
