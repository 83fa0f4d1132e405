// Stand-in for Minecraft's HoverEvent (class_2568): the tooltip of a link; the stand-in shows no tooltips.
package net.minecraft;

public final class class_2568 {
    public <T> class_2568(class_5247<T> action, T contents) {
    }

    /** HoverEvent.Action. */
    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>(); // SHOW_TEXT
    }
}
