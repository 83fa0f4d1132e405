// Stand-in for Minecraft's Vec3i (class_2382).
package net.minecraft;

public class class_2382 {
    /**
     * Final, unlike the game's mutable Vec3i coordinates.
     */
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }
}
