// Stand-in for Minecraft's AbstractServerCommandSource (class_8839).
package net.minecraft;

public interface class_8839 {
    boolean method_9259(int level);
}
