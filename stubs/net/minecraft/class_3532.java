// Stand-in for Minecraft's MathHelper (class_3532).
package net.minecraft;

public final class class_3532 {
    /**
     * Throws when min exceeds max; Minecraft's clamp does not.
     */
    public static int method_15340(int value, int min, int max) {
        return Math.clamp(value, min, max);
    }

    public static double method_15350(double value, double min, double max) {
        return Math.clamp(value, min, max);
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }
}
