/*
 * Checks MapJob's rules through the documents of maps made by the command. For height filling it
 * builds a job through its private constructor and calls finishedHeights by reflection, writing
 * straight into the job's heights array. heightData is decoded by summing differences along each
 * row.
 */
package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import net.minecraft.class_6910;

/** MapJob's rules, seen in the documents of maps made through the command. */
class MapJobTest {
    @Test
    void surfaceEstimateIsWhereTheDepthCrossesZero() throws Exception {
        final JsonObject doc = TestGame.document(TestGame.run(TestGame.host(), "/biomemap 256 16"));
        final class_6910 depth = TestGame.SERVER.overworld().method_14178().method_41248().method_42370().comp_424();
        final short[] deltas = TestGame.unpack(doc.get("heightData").getAsString());
        short height = 0;
        for (int i = 0; i < deltas.length; i++) {
            // Radius 256 at step 16 gives rows of 32 pixels, so each row's first entry is absolute
            // and the others add to the height before them.
            height = (short) (i % 32 == 0 ? deltas[i] : height + deltas[i]);
            final int x = -256 + i % 32 * 16;
            final int z = -256 + i / 32 * 16;
            // The estimate must be the highest solid block: the function is at least 0 at that
            // height and below 0 one block up.
            assertTrue(depth.method_40464(new class_6910.class_6914(x, height, z)) >= 0, "solid at the surface, pixel " + i);
            assertTrue(depth.method_40464(new class_6910.class_6914(x, height + 1, z)) < 0, "open above the surface, pixel " + i);
        }
    }

    @Test
    void legendIsSortedByIdAndCountsTheGrid() throws Exception {
        final JsonObject doc = TestGame.document(TestGame.run(TestGame.host(), "/biomemap 1024 16"));
        final JsonArray biomes = doc.getAsJsonArray("biomes");
        final long[] counts = new long[biomes.size()];
        // Grid entries index the legend, so counting them gives each legend entry's expected
        // count.
        for (short id : TestGame.unpack(doc.get("grid").getAsString())) {
            counts[id]++;
        }
        assertTrue(biomes.size() > 5, "several biomes on the map");
        for (int i = 0; i < biomes.size(); i++) {
            final JsonObject biome = biomes.get(i).getAsJsonObject();
            assertEquals(counts[i], biome.get("count").getAsLong(), biome.toString());
            // Ids that strictly increase also show that no id appears twice.
            if (i > 0) assertTrue(biomes.get(i - 1).getAsJsonObject().get("id").getAsString().compareTo(biome.get("id").getAsString()) < 0);
        }
    }

    @Test
    void heightsWithoutAnEstimateTakeTheOneToTheirLeft() throws Exception {
        final Constructor<MapJob> constructor = MapJob.class.getDeclaredConstructor(net.minecraft.class_2168.class, MapJob.Settings.class);
        constructor.setAccessible(true);
        // These settings give a 3 x 3 map with nine height entries, as the expected array below
        // shows.
        final MapJob job = constructor.newInstance(TestGame.host(), new MapJob.Settings(0, 0, 6, 4, MapJob.Mode.SURFACE, 0));
        final Field field = MapJob.class.getDeclaredField("heights");
        field.setAccessible(true);
        final short[] heights = (short[]) field.get(job);
        final Method finished = MapJob.class.getDeclaredMethod("finishedHeights");
        finished.setAccessible(true);

        // Short.MIN_VALUE marks a pixel with no estimate; when no pixel has one, finishedHeights
        // returns null.
        java.util.Arrays.fill(heights, Short.MIN_VALUE);
        assertNull(finished.invoke(job), "no estimate at all gives no heights");
        heights[1] = 70;
        heights[3] = 80;
        // Three pixels a row; each row starts again from sea level.
        assertArrayEquals(new short[] {63, 70, 70, 80, 80, 80, 63, 63, 63}, (short[]) finished.invoke(job));
    }
}
