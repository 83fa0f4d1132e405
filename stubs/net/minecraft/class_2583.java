// Stand-in for Minecraft's Style (class_2583); its printed form is the click action and target, if any.
package net.minecraft;

public record class_2583(class_124 color, Boolean underline, class_2558 click, class_2568 hover) {
    /**
     * Package-private here, while the game's Style.EMPTY is public.
     */
    static final class_2583 EMPTY = new class_2583(null, null, null, null);

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, underline, click, hover);
    }

    public class_2583 method_30938(Boolean underline) {
        return new class_2583(color, underline, click, hover);
    }

    public class_2583 method_10958(class_2558 click) {
        return new class_2583(color, underline, click, hover);
    }

    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(color, underline, click, hover);
    }

    @Override
    public String toString() {
        return click == null ? "" : "<" + click + ">";
    }
}
