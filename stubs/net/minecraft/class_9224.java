// Stand-in for Minecraft's ResourcePackInfo (class_9224): a pack's id and title.
package net.minecraft;

public record class_9224(String id, class_2561 comp_2330) {
}
