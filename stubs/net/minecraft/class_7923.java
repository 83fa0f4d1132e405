// Stand-in for Minecraft's Registries (class_7923): the structure types.
package net.minecraft;

import java.util.Set;

public final class class_7923 {
    public static final class_2378<class_7151> field_41147 = new class_2378<>(class_2960.method_60655("minecraft", "worldgen/structure_type"));

    /** Registers a structure type under its id. */
    public static class_7151 structureType(String id) {
        final class_7151 type = new class_7151();
        field_41147.register(class_2960.method_12829(id), type, Set.of());
        return type;
    }
}
