// Stand-in for Minecraft's StructureTemplateManager (class_3485): the stand-in structures use no templates.
package net.minecraft;

public final class class_3485 {
}
