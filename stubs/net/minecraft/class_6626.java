// Stand-in for Minecraft's StructurePiecesCollector (class_6626): the pieces of a structure, here just their positions.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_6626 {
    private final List<class_2338> pieces = new ArrayList<>();

    void add(class_2338 piece) {
        pieces.add(piece);
    }

    public class_6624 method_38714() {
        return new class_6624(List.copyOf(pieces));
    }
}
