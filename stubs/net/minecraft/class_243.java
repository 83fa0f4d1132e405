// Stand-in for Minecraft's Vec3d (class_243): a position, of which the mod reads x and z.
package net.minecraft;

public final class class_243 {
    public final double field_1352; // x
    public final double field_1350; // z

    public class_243(double x, double z) {
        this.field_1352 = x;
        this.field_1350 = z;
    }
}
