// Stand-in for Minecraft's ClickEvent (class_2558); printed as "<action> <target>".
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    @Override
    public String toString() {
        return action.name + " " + value;
    }

    /** ClickEvent.Action. */
    public enum class_2559 {
        field_11746("open_file"), // OPEN_FILE
        field_21462("copy_to_clipboard"); // COPY_TO_CLIPBOARD

        private final String name;

        class_2559(String name) {
            this.name = name;
        }
    }
}
