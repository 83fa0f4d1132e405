// Stand-in for Minecraft's Biome (class_1959): its climate.
package net.minecraft;

public final class class_1959 {
    /** Private in the game; the mod's access widener opens it. */
    public final class_5482 field_26393;
    private final boolean precipitation;

    public class_1959(float temperature, float downfall, boolean precipitation) {
        this.field_26393 = new class_5482(temperature, downfall);
        this.precipitation = precipitation;
    }

    public float method_8712() {
        return field_26393.comp_844();
    }

    public boolean method_48163() {
        return precipitation;
    }

    /** Biome.Weather: temperature and downfall. Package-private in the game; the mod's access widener opens it. */
    public record class_5482(float comp_844, float comp_846) {
    }
}
