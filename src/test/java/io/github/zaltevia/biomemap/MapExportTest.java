package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.InflaterOutputStream;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapExportTest {
    private static final MapExport.MapInfo INFO = new MapExport.MapInfo("1", "minecraft:overworld", "surface", 64, true,
        0, 0, 4, 3, 3, 0, 0, null, null, "1.21.1", "1.0.0", "now", 5);

    @TempDir
    Path dir;

    @Test
    void pngIsIndexedUpTo256ColorsAndSubFilteredRgbBeyond() throws Exception {
        int width = 40;
        int height = 7;
        for (int n : new int[] {256, 257}) {
            // Neighbouring colors differ widely, so Sub filter bytes wrap around.
            int[] colors = new int[n];
            for (int i = 0; i < n; i++) {
                colors[i] = i * 0x9E3779B9 & 0xFFFFFF;
            }
            short[] grid = new short[width * height];
            for (int i = 0; i < grid.length; i++) {
                grid[i] = (short) (i * 97 % n);
            }
            Path file = dir.resolve(n + ".png");
            MapExport.writePng(file, width, height, grid, colors);

            BufferedImage image = ImageIO.read(file.toFile());
            assertEquals(n <= 256, image.getColorModel() instanceof IndexColorModel);
            for (int i = 0; i < grid.length; i++) {
                assertEquals(colors[grid[i]], image.getRGB(i % width, i / width) & 0xFFFFFF, n + " colors, pixel " + i);
            }
            byte[] png = Files.readAllBytes(file);
            int at = new String(png, "ISO-8859-1").indexOf("IDAT");
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            try (InflaterOutputStream out = new InflaterOutputStream(rows)) {
                out.write(png, at + 4, ByteBuffer.wrap(png, at - 4, 4).getInt());
            }
            byte[] data = rows.toByteArray();
            for (int y = 0; y < height; y++) {
                assertEquals(n <= 256 ? 0 : 1, data[y * data.length / height], "filter of row " + y);
            }
        }
    }

    @Test
    void jsonStringsAreEscapedForAnHtmlPage() {
        String value = "q\"b\\n\nr\rt\tc\u0001<a>&\u2028\u2029";
        String json = MapExport.toJson(INFO, List.of(new MapExport.Biome("a", value, 0, 1, false)), new short[9], null, null);

        assertFalse(json.matches("(?s).*[<>&\\x00-\\x1f\\u2028\\u2029].*"), json);
        JsonObject doc = JsonParser.parseString(json).getAsJsonObject();
        assertEquals(value, doc.getAsJsonArray("biomes").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void heightDataRowDeltasDecodeExactly() throws Exception {
        short[] heights = {-30000, 30000, -30000, 30000, -30000, 30000, 32767, -32768, 32767};
        JsonObject doc = JsonParser.parseString(MapExport.toJson(INFO, List.of(), new short[9], heights, null))
            .getAsJsonObject();
        assertEquals("exact", doc.get("heightKind").getAsString());
        short[] deltas = TestGame.unpack(doc.get("heightData").getAsString());
        assertEquals(heights.length, deltas.length);
        for (int y = 0; y < 3; y++) {
            short sum = 0;
            for (int x = 0; x < 3; x++) {
                sum += deltas[y * 3 + x];
                assertEquals(heights[y * 3 + x], sum, "row " + y + ", column " + x);
            }
        }

        doc = JsonParser.parseString(MapExport.toJson(INFO, List.of(), new short[9], null, null)).getAsJsonObject();
        assertTrue(doc.get("heightKind").isJsonNull());
        assertTrue(doc.get("heightData").isJsonNull());
    }
}
