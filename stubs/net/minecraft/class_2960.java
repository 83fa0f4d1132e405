// Stand-in for Minecraft's Identifier (class_2960): "namespace:path".
package net.minecraft;

import java.util.function.UnaryOperator;

public record class_2960(String method_12836, String method_12832) {
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** The id, or null when the text is not a valid one; "minecraft" when no namespace is given. */
    public static class_2960 method_12829(String id) {
        final int colon = id.indexOf(':');
        final String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        final String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new class_2960(namespace, path) : null;
    }

    public class_2960 method_45134(UnaryOperator<String> path) {
        return new class_2960(method_12836, path.apply(method_12832));
    }

    @Override
    public String toString() {
        return method_12836 + ":" + method_12832;
    }
}
