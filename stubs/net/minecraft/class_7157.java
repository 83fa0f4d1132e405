// Stand-in for Minecraft's CommandRegistryAccess (class_7157): only handed (as null) to command callbacks.
package net.minecraft;

public interface class_7157 {
}
