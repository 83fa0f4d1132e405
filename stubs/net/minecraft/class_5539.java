// Stand-in for Minecraft's HeightLimitView (class_5539): a world's Y range, top exclusive.
package net.minecraft;

public interface class_5539 {
    int method_31600();

    int method_31607();
}
