// Stand-in for Minecraft's DensityFunctionTypes (class_6916).
package net.minecraft;

public final class class_6916 {
    public static class_6910 method_40479() {
        return pos -> 0;
    }
}
