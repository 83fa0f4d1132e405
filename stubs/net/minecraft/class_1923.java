// Stand-in for Minecraft's ChunkPos (class_1923).
package net.minecraft;

public final class class_1923 {
    public final int field_9181; // x
    public final int field_9180; // z

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1923 pos && pos.field_9181 == field_9181 && pos.field_9180 == field_9180;
    }

    @Override
    public int hashCode() {
        // This formula differs from the game's ChunkPos hash.
        return 31 * field_9181 + field_9180;
    }
}
