// Stand-in for Minecraft's DirectionTransformation (class_4990): the identity and the inversion.
package net.minecraft;

public enum class_4990 {
    IDENTITY, INVERSION;

    public class_2350 method_26388(class_2350 direction) {
        return this == IDENTITY ? direction : class_2350.values()[direction.ordinal() ^ 1];
    }
}
