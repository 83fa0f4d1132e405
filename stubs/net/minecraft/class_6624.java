// Stand-in for Minecraft's StructurePiecesList (class_6624).
package net.minecraft;

import java.util.List;

public record class_6624(List<class_2338> pieces) {
    public boolean method_38708() {
        return pieces.isEmpty();
    }
}
