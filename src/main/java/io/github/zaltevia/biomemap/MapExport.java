/*
 * Exports a finished biome scan in two forms: a PNG image of the palette-index grid, and a JSON
 * document meant to be spliced into an HTML viewer template. writePng encodes pixel rows, deflates
 * them into an in-memory buffer, then writes the signature and chunks through writeChunk. toJson
 * assembles the document by hand, using field, string and stringList for keys and escaped values,
 * and rowDeltas and pack for the large grids. writeHtml then takes that JSON and replaces the
 * template placeholder with it.
 */
package io.github.zaltevia.biomemap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Turns a finished scan into its output files: a PNG of the biome grid, and
 * an HTML page built from a viewer template with the map data embedded as JSON.
 */
final class MapExport {
    /**
     * writeHtml looks for the first occurrence of this exact text in the template.
     */
    static final String DATA_PLACEHOLDER = "@@BIOMEMAP_DATA@@";

    /**
     * Written at the very start of the PNG file, ahead of the first chunk.
     */
    private static final byte[] PNG_SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};

    /**
     * Private so the class holds only static helpers and cannot be instantiated.
     */
    private MapExport() {
    }

    record Biome(String id, String name, int color, long count, boolean water) {
    }

    /**
     * spawnX and spawnZ are boxed and may be null. width and height also set the row layout that
     * rowDeltas assumes for the height grid.
     */
    record MapInfo(String seed, String dimension, String mode, int fixedY, boolean exactHeights, int originX, int originZ,
        int step, int width, int height, int centerX, int centerZ, Integer spawnX, Integer spawnZ, String minecraftVersion,
        String modVersion, String generated, long elapsedMs) {
    }

    record StructureGroup(String id, String name, String mod, String modName) {
    }

    record StructureKind(String id, String name, int group, int color, String label) {
    }

    /**
     * The points array is written as one flat JSON number array, in the order given.
     */
    record Structures(List<StructureGroup> groups, List<StructureKind> kinds, int[] points, List<String> skipped,
        List<String> failed) {
    }

    /**
     * Writes a PNG of the grid with hand-assembled chunks. Up to 256 colors are
     * written as an indexed image with a {@code PLTE} chunk and unfiltered rows;
     * more colors give a 24-bit RGB image whose rows use the Sub filter.
     */
    static void writePng(Path file, int width, int height, short[] grid, int[] colors) throws IOException {
        // A palette index must fit in one byte, so 256 colors still qualify, with indexes 0 to
        // 255.
        boolean indexed = colors.length <= 256;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        // The try block closes the deflater stream before pixels is read for IDAT. Closing writes
        // the final compressed block, so reading earlier would give a truncated stream.
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            // One filter-type byte is followed by 1 or 3 bytes per pixel. The buffer is reused for
            // every row because each row overwrites all of its bytes.
            byte[] line = new byte[1 + width * (indexed ? 1 : 3)];
            for (int y = 0; y < height; y++) {
                int row = y * width;
                if (indexed) {
                    line[0] = 0;
                    for (int x = 0; x < width; x++) {
                        // The cast keeps only the low 8 bits. Index 200 becomes byte -56, which a
                        // PNG reader sees as 200 again.
                        line[1 + x] = (byte) grid[row + x];
                    }
                } else {
                    // Filter type 1 (Sub) stores each byte minus the same channel of the pixel to
                    // its left.
                    line[0] = 1;
                    // The left neighbour starts at zero on every row, so the first pixel's
                    // channels are stored unchanged.
                    int pr = 0;
                    int pg = 0;
                    int pb = 0;
                    for (int x = 0; x < width; x++) {
                        // Each grid value must be a valid index into colors, or this throws.
                        int c = colors[grid[row + x]];
                        int r = c >> 16 & 0xFF;
                        int g = c >> 8 & 0xFF;
                        int b = c & 0xFF;
                        // The difference wraps modulo 256. With red 10 then 250, 240 is stored,
                        // and the decoder computes 10 + 240 = 250.
                        line[1 + x * 3] = (byte) (r - pr);
                        line[2 + x * 3] = (byte) (g - pg);
                        line[3 + x * 3] = (byte) (b - pb);
                        pr = r;
                        pg = g;
                        pb = b;
                    }
                }
                out.write(line);
            }
        }
        ByteBuffer header = ByteBuffer.allocate(13);
        // ByteBuffer is big-endian by default, which is the order PNG needs for width and height.
        header.putInt(width).putInt(height);
        // Bit depth 8, then color type 3 for a palette or 2 for RGB, then compression, filter and
        // interlace methods, all zero.
        header.put((byte) 8).put((byte) (indexed ? 3 : 2)).put((byte) 0).put((byte) 0).put((byte) 0);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            out.write(PNG_SIGNATURE);
            writeChunk(out, "IHDR", header.array());
            if (indexed) {
                byte[] palette = new byte[colors.length * 3];
                for (int i = 0; i < colors.length; i++) {
                    // The byte casts keep the low 8 bits of each shift, so bits above the 24-bit
                    // RGB value are dropped.
                    palette[i * 3] = (byte) (colors[i] >> 16);
                    palette[i * 3 + 1] = (byte) (colors[i] >> 8);
                    palette[i * 3 + 2] = (byte) colors[i];
                }
                // PLTE has to come before IDAT, and it is written only for indexed images.
                writeChunk(out, "PLTE", palette);
            }
            writeChunk(out, "IDAT", pixels.toByteArray());
            // An empty IEND chunk ends the file.
            writeChunk(out, "IEND", new byte[0]);
        }
    }

    /** Writes one chunk: length, type, data, and the CRC32 over type and data. */
    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        // The length counts only the data, not the type or the CRC.
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        // The cast keeps the low 32 bits of the CRC, and writeInt stores them big-endian.
        out.writeInt((int) crc.getValue());
    }

    /**
     * Renders the map document. The grid and optional height grid travel as
     * base64 of deflated little-endian shorts ({@code grid} holds palette
     * indexes, {@code heightData} row-delta coded heights) rather than JSON
     * number arrays.
     */
    static String toJson(MapInfo info, List<Biome> biomes, short[] grid, short[] heights, Structures structures) {
        // The capacity is only a starting guess: about 96 characters per biome plus fixed fields.
        // The builder grows if it needs more.
        StringBuilder json = new StringBuilder(256 + biomes.size() * 96);
        json.append('{');
        field(json, "format").append(1);
        field(json, "seed");
        string(json, info.seed());
        field(json, "dimension");
        string(json, info.dimension());
        field(json, "mode");
        string(json, info.mode());
        field(json, "y").append(info.fixedY());
        field(json, "heightKind");
        // heightKind is null whenever heights is absent, whatever exactHeights says.
        if (heights == null) {
            json.append("null");
        } else {
            string(json, info.exactHeights() ? "exact" : "estimated");
        }
        field(json, "originX").append(info.originX());
        field(json, "originZ").append(info.originZ());
        field(json, "step").append(info.step());
        field(json, "width").append(info.width());
        field(json, "height").append(info.height());
        field(json, "centerX").append(info.centerX());
        field(json, "centerZ").append(info.centerZ());
        field(json, "spawn");
        // Spawn is written only when both coordinates are present. Otherwise it is null.
        if (info.spawnX() != null && info.spawnZ() != null) {
            json.append("{\"x\":").append(info.spawnX()).append(",\"z\":").append(info.spawnZ()).append('}');
        } else {
            json.append("null");
        }
        field(json, "minecraft");
        string(json, info.minecraftVersion());
        field(json, "modVersion");
        string(json, info.modVersion());
        field(json, "generated");
        string(json, info.generated());
        field(json, "elapsedMs").append(info.elapsedMs());
        field(json, "biomes").append('[');
        for (int i = 0; i < biomes.size(); i++) {
            Biome biome = biomes.get(i);
            // Every object after the first is preceded by a comma, because these entries are not
            // written through field.
            json.append(i == 0 ? "{" : ",{");
            json.append("\"id\":");
            string(json, biome.id());
            json.append(",\"name\":");
            string(json, biome.name());
            json.append(",\"color\":");
            string(json, ColorMath.hex(biome.color()));
            json.append(",\"count\":").append(biome.count());
            json.append(",\"water\":").append(biome.water());
            json.append('}');
        }
        json.append(']');
        field(json, "grid");
        // Palette indexes are packed as they are, without delta coding.
        string(json, pack(grid));
        field(json, "heightData");
        if (heights == null) {
            json.append("null");
        } else {
            // Heights are delta-coded per row before packing, so heights must hold at least width
            // × height values.
            string(json, pack(rowDeltas(heights, info.width(), info.height())));
        }
        field(json, "structures");
        if (structures == null) {
            json.append("null");
        } else {
            structuresJson(json, structures);
        }
        return json.append('}').toString();
    }

    private static void structuresJson(StringBuilder json, Structures structures) {
        json.append("{\"groups\":[");
        for (int i = 0; i < structures.groups().size(); i++) {
            StructureGroup group = structures.groups().get(i);
            json.append(i == 0 ? "{" : ",{").append("\"id\":");
            string(json, group.id());
            json.append(",\"name\":");
            string(json, group.name());
            json.append(",\"mod\":");
            string(json, group.mod());
            json.append(",\"modName\":");
            string(json, group.modName());
            json.append('}');
        }
        json.append("],\"kinds\":[");
        for (int i = 0; i < structures.kinds().size(); i++) {
            StructureKind kind = structures.kinds().get(i);
            json.append(i == 0 ? "{" : ",{").append("\"id\":");
            string(json, kind.id());
            json.append(",\"name\":");
            string(json, kind.name());
            json.append(",\"group\":").append(kind.group()).append(",\"color\":");
            string(json, ColorMath.hex(kind.color()));
            json.append(",\"label\":");
            string(json, kind.label());
            json.append('}');
        }
        json.append("],\"points\":[");
        int[] points = structures.points();
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append(points[i]);
        }
        json.append("],\"skipped\":[");
        stringList(json, structures.skipped());
        json.append("],\"failed\":[");
        stringList(json, structures.failed());
        json.append("]}");
    }

    /**
     * Writes the quoted items separated by commas. The caller supplies the surrounding brackets,
     * and an empty list gives [].
     */
    private static void stringList(StringBuilder json, List<String> values) {
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            string(json, values.get(i));
        }
    }

    /** Substitutes {@code json} for the viewer template's placeholder. */
    static void writeHtml(Path file, String template, String json) throws IOException {
        // Only the first placeholder is replaced, and any later copies stay as they are.
        int at = template.indexOf(DATA_PLACEHOLDER);
        if (at < 0) {
            throw new IOException("The viewer template has no " + DATA_PLACEHOLDER + " placeholder");
        }
        String html = template.substring(0, at) + json + template.substring(at + DATA_PLACEHOLDER.length());
        Files.writeString(file, html, StandardCharsets.UTF_8);
    }

    /**
     * A comma is added only once the builder holds more than the opening brace. The first key,
     * format, therefore gets none. This depends on toJson starting from a new builder.
     */
    private static StringBuilder field(StringBuilder json, String name) {
        if (json.length() > 1) {
            json.append(',');
        }
        return json.append('"').append(name).append("\":");
    }

    /**
     * value must be non-null, because value.length() throws NullPointerException on null.
     */
    private static void string(StringBuilder json, String value) {
        json.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '"' -> json.append("\\\"");
            case '\\' -> json.append("\\\\");
            case '\n' -> json.append("\\n");
            case '\r' -> json.append("\\r");
            case '\t' -> json.append("\\t");
            // The document is embedded into an HTML page, so these are escaped
            // to keep a value from breaking out of its surrounding markup.
            case '<', '>', '&', '\u2028', '\u2029' -> json.append(String.format("\\u%04x", (int) c));
            default -> {
                if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    // Every other character, including non-ASCII, is copied as is and later
                    // encoded as UTF-8 by writeHtml.
                    json.append(c);
                }
            }
            }
        }
        json.append('"');
    }

    /** Delta-codes every row against the previous value, starting from zero. */
    private static short[] rowDeltas(short[] values, int width, int height) {
        short[] deltas = new short[values.length];
        for (int y = 0; y < height; y++) {
            // previous resets on every row, so the first value of each row is stored as an
            // absolute height.
            int previous = 0;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // A row of 64, 65, 63 becomes 64, 1, -2. The short cast wraps on overflow, and
                // summing in short arithmetic still restores the values.
                deltas[i] = (short) (values[i] - previous);
                previous = values[i];
            }
        }
        return deltas;
    }

    /** Little-endian, deflated, base64. */
    private static String pack(short[] values) {
        ByteBuffer bytes = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The short view takes the buffer's little-endian order, so 300 (0x012C) is stored as 2C
        // then 01.
        bytes.asShortBuffer().put(values);
        return Base64.getEncoder().encodeToString(deflate(bytes.array()));
    }

    private static byte[] deflate(byte[] data) {
        // The default Deflater output has a zlib header and checksum, not raw deflate data.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(data);
            deflater.finish();
            // The initial size guesses a compression ratio of about 16 to 1, with a minimum of 1
            // KiB. The stream grows beyond that if needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(1024, data.length / 16));
            byte[] buffer = new byte[65536];
            // Each call fills up to 64 KiB, and the loop runs until the compressed stream is
            // complete, since finish was called.
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            return out.toByteArray();
        } finally {
            // end releases the deflater's native memory, even if compression throws.
            deflater.end();
        }
    }
}
