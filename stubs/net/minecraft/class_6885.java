// Stand-in for Minecraft's RegistryEntryList (class_6885): the entries that a structure accepts.
package net.minecraft;

@FunctionalInterface
public interface class_6885<T> {
    boolean method_40241(class_6880<T> entry);
}
