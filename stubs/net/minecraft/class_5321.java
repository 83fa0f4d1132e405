// Stand-in for Minecraft's RegistryKey (class_5321): a registry's id and an entry's id.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 method_29177) {
    public static <T> class_5321<T> of(class_2960 registry, class_2960 id) {
        return new class_5321<>(registry, id);
    }
}
