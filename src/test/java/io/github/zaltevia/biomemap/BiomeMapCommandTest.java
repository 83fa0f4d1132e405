/*
 * Runs /biomemap as the host, an operator, a guest and a dedicated-server console, then reads back
 * the JSON document, the PNG and the colors file that each run saves. TestGame.run returns the
 * chat text of a finished job, and TestGame.document and unpack pull the map document and its
 * packed arrays out of that text. Tests that only need a job's opening lines start it with
 * TestGame.start and cancel it afterwards. All tests share one server and one config directory, so
 * coloursFile deletes its file before and after its runs.
 */
package io.github.zaltevia.biomemap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_6880;
import net.minecraft.class_7138;
import net.minecraft.server.MinecraftServer;

/** The jobs of /biomemap, typed by players and the console of the stand-in game, with the saved files read back. */
class BiomeMapCommandTest {
    /**
     * Picks the saved PNG path out of the chat text, where a clickable link shows as
     * [label]<action value>.
     */
    private static final Pattern PNG = Pattern.compile("\\[PNG\\]<open_file (\\S+\\.png)>");

    @Test
    void surfaceMapAroundThePlayer() throws Exception {
        // With no arguments the map spans 4096 blocks around the player at 4 blocks per pixel, so
        // 4096 / 4 = 1024 pixels wide.
        final String bare = TestGame.run(TestGame.host(), "/biomemap");
        assertTrue(bare.contains("Mapping surface biomes: 4096 x 4096 blocks around X 0, Z 0, 4 blocks per pixel."), bare);
        assertEquals(1024, TestGame.document(bare).get("width").getAsInt());

        // The first number is a radius: 256 gives a 512-block span, which at 8 blocks per pixel is
        // 64 x 64 pixels.
        final String out = TestGame.run(TestGame.host(), "/biomemap 256 8 surface");
        assertTrue(out.matches("(?s).*Biome map done in [0-9.]+ s: 64 x 64 pixels, \\d+ biomes, \\d+ structures\\..*"), out);
        final JsonObject doc = TestGame.document(out);
        assertEquals("surface", doc.get("mode").getAsString());
        assertEquals("estimated", doc.get("heightKind").getAsString());
        final Matcher png = PNG.matcher(out);
        assertTrue(png.find(), out);
        final BufferedImage image = ImageIO.read(Path.of(png.group(1)).toFile());
        assertEquals(64, image.getWidth());
        assertEquals(64, image.getHeight());
        final JsonArray biomes = doc.getAsJsonArray("biomes");
        final short[] grid = TestGame.unpack(doc.get("grid").getAsString());
        // Each grid entry indexes the biomes legend in row-major order, so entry i is the pixel at
        // column i % 64, row i / 64, and that pixel must have the entry's legend colour.
        for (int i = 0; i < grid.length; i++) {
            final String color = biomes.get(grid[i]).getAsJsonObject().get("color").getAsString();
            assertEquals(Integer.parseInt(color.substring(1), 16), image.getRGB(i % 64, i / 64) & 0xFFFFFF, "pixel " + i);
        }

        // Without a mode, a map shows the surface.
        assertArrayEquals(grid, TestGame.unpack(TestGame.document(TestGame.run(TestGame.host(), "/biomemap 256 8")).get("grid").getAsString()));
    }

    @Test
    void exactMapShowsTheBiomeAtTheTerrainHeight() throws Exception {
        final JsonObject surface = TestGame.document(TestGame.run(TestGame.host(), "/biomemap 256 8"));
        final String out = TestGame.run(TestGame.host(), "/biomemap 256 8 exact");
        assertTrue(out.contains("Mapping surface biomes at the exact terrain height (slower)"), out);
        final JsonObject doc = TestGame.document(out);
        assertEquals("exact", doc.get("heightKind").getAsString());
        assertNotEquals(surface.get("grid"), doc.get("grid"));

        // Each pixel is the biome at the generator's height (at least sea level), under the legend's id.
        final class_3218 world = TestGame.SERVER.overworld();
        final class_2794 generator = world.method_14178().method_12129();
        final class_7138 noise = world.method_14178().method_41248();
        final short[] grid = TestGame.unpack(doc.get("grid").getAsString());
        final short[] heights = heights(doc);
        for (int i = 0; i < grid.length; i++) {
            // Block coordinates of pixel i: the origin -256 (centre 0 minus radius 256) plus 8
            // blocks per column or row.
            final int x = -256 + i % 64 * 8;
            final int z = -256 + i / 64 * 8;
            final int height = generator.method_16397(x, z, class_2902.class_2903.field_13195, world, noise);
            assertEquals(height, heights[i]);
            // Each block coordinate is shifted right by 2 before the biome lookup, so x = -256
            // becomes -64.
            final class_6880<?> biome = generator.method_12098().method_38109(x >> 2, Math.max(height, 63) >> 2, z >> 2, noise.method_42371());
            assertEquals(biome.method_55840(), doc.getAsJsonArray("biomes").get(grid[i]).getAsJsonObject().get("id").getAsString());
        }
    }

    @Test
    void fixedYMapAndItsRange() throws Exception {
        final String out = TestGame.run(TestGame.host(), "/biomemap 256 8 y -40");
        assertTrue(out.contains("Mapping biomes at Y -40:"), out);
        final JsonObject doc = TestGame.document(out);
        assertEquals("y", doc.get("mode").getAsString());
        assertEquals(-40, doc.get("y").getAsInt());
        // Dripstone caves lie below ground, so finding one shows the map sampled Y -40 and not the
        // surface.
        assertTrue(doc.toString().contains("minecraft:dripstone_caves"), "caves under the surface");

        // The allowed range is -64 to 319 inclusive, so 320 and -65 are each one step past an end.
        assertTrue(TestGame.run(TestGame.host(), "/biomemap 256 8 y 320").contains("Y must be between -64 and 319 in this dimension."));
        assertTrue(TestGame.run(TestGame.host(), "/biomemap 256 8 y -65").contains("Y must be between -64 and 319 in this dimension."));
    }

    @Test
    void mapAroundAGivenCentre() throws Exception {
        final String out = TestGame.run(TestGame.host(), "/biomemap at 10 -11 100 12");
        // 200 blocks in pixels of 12 round up to 17 pixels; the origin snaps down to a multiple of the step.
        assertTrue(out.contains("204 x 204 blocks around X 10, Z -11, 12 blocks per pixel."), out);
        final JsonObject doc = TestGame.document(out);
        assertEquals(-11, doc.get("centerZ").getAsInt());
        assertEquals(17, doc.get("width").getAsInt());
        // Origin X: centre 10 minus radius 100 is -90, snapped down to a multiple of 12 gives -96;
        // origin Z: -11 - 100 = -111 snaps down to -120. Seventeen pixels of 12 give the 204
        // blocks in the message.
        assertEquals(-96, doc.get("originX").getAsInt());
        assertEquals(-120, doc.get("originZ").getAsInt());
    }

    @Test
    void cancel() throws Exception {
        final class_2168 host = TestGame.host();
        // With no job running, cancel only reports that. The job started next spans 32768 blocks
        // at step 16, 2048 pixels a side, so it is still running when the second request comes in.
        assertTrue(TestGame.run(host, "/biomemap cancel").contains("No biome map is being generated."));

        TestGame.start(host, "/biomemap 16384 16");
        assertTrue(TestGame.start(host, "/biomemap 128").contains("A biome map is already being generated. Use /biomemap cancel to stop it."));
        // The cancel output holds both the request and the confirmation that the job ended.
        final String out = TestGame.run(host, "/biomemap cancel");
        assertTrue(out.contains("Cancelling the biome map..."), out);
        assertTrue(out.contains("Biome map cancelled."), out);
        assertTrue(TestGame.run(host, "/biomemap 16").contains("Biome map done"), "a new map may start");
    }

    @Test
    void structuresOnTheMap() throws Exception {
        // Radius 2048 at step 32 gives a 128-pixel map, wide enough to hold every structure group
        // listed below.
        final JsonObject structures = TestGame.document(TestGame.run(TestGame.host(), "/biomemap 2048 32")).getAsJsonObject("structures");
        final List<String> groups = new ArrayList<>();
        for (JsonElement group : structures.getAsJsonArray("groups")) {
            final JsonObject g = group.getAsJsonObject();
            groups.add(String.join("|", g.get("id").getAsString(), g.get("name").getAsString(), g.get("mod").getAsString(), g.get("modName").getAsString()));
        }
        // The expected list is in id order, so the document must sort its groups by id.
        assertEquals(List.of("ancient_towers:watchtowers|Watchtowers|file/ancient_towers|Ancient Towers",
                "minecraft:strongholds|Strongholds|minecraft|Minecraft", "minecraft:villages|Villages|minecraft|Minecraft"), groups);

        final JsonArray kinds = structures.getAsJsonArray("kinds");
        final Set<String> labels = new HashSet<>();
        for (JsonElement kind : kinds) {
            final JsonObject k = kind.getAsJsonObject();
            // Each kind is flattened to id=label@group, where group is the kind's index into the
            // groups list above: 0 watchtowers, 1 strongholds, 2 villages.
            labels.add(k.get("id").getAsString() + "=" + k.get("label").getAsString() + "@" + k.get("group").getAsInt());
        }
        assertTrue(labels.contains("ancient_towers:watchtower=Wa@0"), labels::toString);
        assertTrue(labels.contains("minecraft:stronghold=S@1"), labels::toString);
        // Every village variant shares label V in group 2, so any id of the form
        // minecraft:village_ followed by word characters passes.
        assertTrue(labels.stream().anyMatch(label -> label.matches("minecraft:village_\\w+=V@2")), labels::toString);

        final JsonArray points = structures.getAsJsonArray("points");
        final Set<Integer> kindsFound = new HashSet<>();
        // points is a flat array of four numbers per structure, the first being the kind index;
        // the second and fourth must lie within the radius of 2048 around centre 0.
        for (int p = 0; p < points.size(); p += 4) {
            kindsFound.add(points.get(p).getAsInt());
            assertTrue(Math.abs(points.get(p + 1).getAsInt()) <= 2048 && Math.abs(points.get(p + 3).getAsInt()) <= 2048);
        }
        // The sizes match only if every listed kind has at least one point, so no kind is listed
        // without a structure.
        assertEquals(kinds.size(), kindsFound.size());
    }

    @Test
    void coloursFile() throws Exception {
        // The file is deleted first so the run below writes it afresh.
        final Path file = TestGame.DIR.resolve("config/biomemap-colors.txt");
        Files.deleteIfExists(file);
        final JsonObject before = TestGame.document(TestGame.run(TestGame.host(), "/biomemap 512 16"));
        final List<String> lines = Files.readAllLines(file);
        final long biomes = TestGame.SERVER.overworld().method_30349().method_30530(net.minecraft.class_7924.field_41236).method_40270().count();
        // Each registry entry gets exactly one commented-out line showing its colour, so counting
        // those lines gives the number of entries.
        assertEquals(biomes, lines.stream().filter(line -> line.matches("# [a-z_]+:[a-z_]+ = #[0-9A-F]{6}")).count());
        assertTrue(lines.contains("# minecraft:plains = #8DB360"));

        // The uncommented plains line matches the override pattern; forest = green does not, so
        // forest keeps its earlier colour.
        lines.add("minecraft:plains = #123456");
        lines.add("minecraft:forest = green");
        Files.write(file, lines);
        final JsonObject after = TestGame.document(TestGame.run(TestGame.host(), "/biomemap 512 16"));
        // The file is removed again so later maps use the default colours.
        Files.delete(file);
        assertEquals("#123456", colour(after, "minecraft:plains"));
        assertEquals(colour(before, "minecraft:forest"), colour(after, "minecraft:forest"));
    }

    @Test
    void doneMessageByWhoAsked() throws Exception {
        // The host gets open_file links to the HTML page and the PNG, two spaces apart.
        final String host = TestGame.run(TestGame.host(), "/biomemap 64");
        assertTrue(host.matches("(?s).*\\[Open map\\]<open_file /\\S+\\.html>  \\[PNG\\]<open_file /\\S+\\.png>.*"), host);

        final String operator = TestGame.run(TestGame.player(TestGame.SERVER, TestGame.profile("Op"), 2), "/biomemap 64");
        assertTrue(operator.contains("Mapping surface biomes"), operator);
        // An operator at level 2 who is not the host gets copy_to_clipboard links with the same
        // paths and no open_file link.
        assertTrue(operator.matches("(?s).*\\[Open map\\]<copy_to_clipboard /\\S+\\.html>  \\[PNG\\]<copy_to_clipboard /\\S+\\.png>.*"), operator);
        assertFalse(operator.contains("open_file"), operator);

        // A separate server built from the same seed takes the place of a dedicated one; each
        // console message is added under the list's lock, since it may come from a thread other
        // than the test's.
        final MinecraftServer dedicated = new MinecraftServer(TestGame.SEED, null);
        final List<String> console = new ArrayList<>();
        final class_2168 source = new class_2168(dedicated, null, new class_243(0, 0), 4, message -> {
            synchronized (console) {
                console.add(message.getString());
            }
        });
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream err = System.err;
        // System.err is swapped for a buffer to catch the progress log, and put back in finally
        // even if the run throws, so later tests print to the real stream.
        System.setErr(new PrintStream(log, true));
        try {
            TestGame.run(source, "biomemap 64");
        } finally {
            System.setErr(err);
        }
        final String all = String.join("\n", console);
        assertTrue(all.contains("Progress goes to the log."), all);
        // The console gets no links, only the page path after Saved to, which TestGame.savedPage
        // reads back.
        assertTrue(all.matches("(?s).*Biome map done in .* Saved to /\\S+\\.html"), all);
        assertTrue(Files.exists(TestGame.savedPage(all)));
        assertTrue(log.toString().contains("Biome map: 100%"), log::toString);
    }

    @Test
    void onlyOperatorsAndTheHostMayRunIt() throws Exception {
        // At permission level 0 the command is not offered at all, so the dispatcher answers as it
        // does for an unknown command.
        final String out = TestGame.run(TestGame.player(TestGame.SERVER, TestGame.profile("Guest"), 0), "/biomemap 64");
        assertTrue(out.contains("Unknown or incomplete command"), out);
        assertFalse(out.contains("Mapping"), out);
    }

    @Test
    void stepAndSizeChecks() throws Exception {
        assertTrue(TestGame.run(TestGame.host(), "/biomemap 256 6").contains("The step must be a multiple of 4"));
        // Radius 65536 spans 131072 blocks, 32768 pixels at step 4, which is over the 4096-pixel
        // limit; 131072 / 4096 = 32 is the smallest step that fits.
        assertTrue(TestGame.run(TestGame.host(), "/biomemap 65536 4")
                .contains("That map would be 32768x32768 pixels, but the limit is 4096. Use a step of at least 32."));
    }

    @Test
    void automaticStep() throws Exception {
        // Without a step one is chosen: radius 100 gets 4 (50 pixels), radius 2048 in exact mode
        // gets 8 (512 pixels), radius 65536 at a fixed Y gets 128 (1024 pixels).
        assertEquals("4", stepChosen("/biomemap 100"));
        assertEquals("8", stepChosen("/biomemap 2048 exact"));
        assertEquals("128", stepChosen("/biomemap 65536 y 0"));
    }

    /**
     * Starts a job, cancels it so no job is left running, and returns the step named in the job's
     * opening line; if no step is found it returns the matcher's text, which fails the caller's
     * equality check.
     */
    private static String stepChosen(String command) throws Exception {
        final Matcher matcher = Pattern.compile("(\\d+) blocks per pixel").matcher(TestGame.start(TestGame.host(), command));
        TestGame.run(TestGame.host(), "/biomemap cancel");
        return matcher.find() ? matcher.group(1) : matcher.toString();
    }

    /**
     * heightData holds each row as its first height followed by differences to the pixel on the
     * left; summing along the row, starting again wherever i % width is 0, gives back absolute
     * heights, so a row stored as 70, 3, -1 becomes 70, 73, 72.
     */
    private static short[] heights(JsonObject doc) throws Exception {
        final short[] heights = TestGame.unpack(doc.get("heightData").getAsString());
        final int width = doc.get("width").getAsInt();
        for (int i = 0; i < heights.length; i++) {
            if (i % width != 0) heights[i] += heights[i - 1];
        }
        return heights;
    }

    /**
     * Looks up a biome's colour by id in the legend and fails the test if the map has no such
     * biome.
     */
    private static String colour(JsonObject doc, String id) {
        for (JsonElement biome : doc.getAsJsonArray("biomes")) {
            if (biome.getAsJsonObject().get("id").getAsString().equals(id)) return biome.getAsJsonObject().get("color").getAsString();
        }
        throw new AssertionError(id + " is not on the map");
    }
}
