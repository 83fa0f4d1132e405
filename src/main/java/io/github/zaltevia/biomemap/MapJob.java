/*
 * Builds one biome map of a square area around a chosen center and saves it as a PNG plus an HTML
 * viewer page with embedded JSON. start claims the single RUNNING slot and runs the job on its own
 * daemon thread. run fans rows out to worker threads through parallel; each calls sampleRow, which
 * fills the shared grid and heights arrays and registers biomes through idOf. If sampling was not
 * cancelled, findStructures checks structure candidates on the same kind of workers, and legend
 * renumbers the grid before anything is written. All threads share the cancelled flag and failure
 * reference, and chat output is handed to the server thread through server.execute.
 */
package io.github.zaltevia.biomemap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntConsumer;

import net.minecraft.class_124;
import net.minecraft.class_155;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2477;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_5742;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_6910;
import net.minecraft.class_6916;
import net.minecraft.class_7059;
import net.minecraft.class_7138;
import net.minecraft.server.MinecraftServer;

/**
 * One biome map, from the first sampled pixel to the saved files.
 *
 * <p>Rows and structure checks are worked through on background worker threads.
 */
final class MapJob {

	/** Which Y the map shows. */
	enum Mode {
		/**
		 * SURFACE samples at the estimated surface with the zero-depth sampler, EXACT asks the
		 * generator for each column's height, and FIXED samples at settings.fixedY while still
		 * estimating a surface for the height layer.
		 */
		SURFACE, EXACT, FIXED
	}

	/** All the user's choices for one run. */
	record Settings(int centerX, int centerZ, int radius, int step, Mode mode, int fixedY) {
	}

	/** At most one map runs at a time. */
	private static final AtomicReference<MapJob> RUNNING = new AtomicReference<>();

	/**
	 * Returned by estimateSurface when it has no estimate; a floored estimate that is clamped to
	 * the world's height cannot take this value.
	 */
	private static final int NO_SURFACE = Integer.MIN_VALUE;

	/** Marks a pixel without a surface estimate in {@link #heights}. */
	private static final short NO_HEIGHT = Short.MIN_VALUE;

	/**
	 * File-name timestamp, with dots and an underscore in place of colons and spaces.
	 */
	private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss", Locale.ROOT);
	/**
	 * Minute-precision time recorded in MapInfo for the viewer.
	 */
	private static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT);

	/**
	 * Captured once at construction; player may be null, which sends progress to the log and makes
	 * the done message a plain path.
	 */
	private final class_2168 source;
	private final MinecraftServer server;
	private final class_3218 level;
	private final class_3222 player;
	private final Settings settings;

	private final long seed;
	private final class_2338 spawn;

	/**
	 * Pixel (col, row) samples block originX + col × step, originZ + row × step.
	 */
	private final int originX, originZ, width, height;

	private final class_2794 generator;

	private final class_7138 randomState;
	private final class_1966 biomeSource;
	private final class_6544.class_6552 sampler;
	private final class_6544.class_6552 surfaceSampler;
	private final class_6910 depth;
	private final int seaLevel, minY, maxY;

	private final StructureScan structureScan;

	/**
	 * One biome index per pixel, row-major at row × width + col; it indexes biomes until legend
	 * renumbers it into legend order.
	 */
	private final short[] grid;
	/** The estimated surface height of every pixel, or NO_HEIGHT where there is none. */
	private final short[] heights;

	/**
	 * Concurrent so workers can look up ids without locking; entries are only added through idOf.
	 */
	private final Map<class_6880<class_1959>, Integer> biomeIds = new ConcurrentHashMap<>();
	/**
	 * Guarded by synchronizing on itself; a biome's position in this list is its id in biomeIds.
	 */
	private final List<class_6880<class_1959>> biomes = new ArrayList<>();

	/**
	 * Set by cancelRunning or by a worker that threw; workers and loops poll it between units of
	 * work.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Keeps only the first throwable, since later ones lose the compareAndSet against null.
	 */
	private final AtomicReference<Throwable> failure = new AtomicReference<>();

	/** Structure sets whose structures could not be read; reported so nothing silently vanishes. */
	private final Set<class_6880<class_7059>> failedSets = ConcurrentHashMap.newKeySet();

	private MapJob(class_2168 source, Settings settings) {
		this.source = source;
		this.server = source.method_9211();
		this.level = source.method_9225();
		this.player = source.method_44023();
		this.settings = settings;

		this.seed = level.method_8412();
		this.spawn = level.method_43126();
		int stepSize = settings.step();
		// Radius 100 at step 3 gives ceilDiv(200, 3) = 67 pixels a side, covering 201 blocks.
		this.width = Math.ceilDiv(2 * settings.radius(), stepSize);
		this.height = width;
		// The origin is snapped down to a multiple of the step so pixel positions line up across
		// runs; center 10, radius 100, step 3 gives floorDiv(-90, 3) × 3 = -90, and center 11
		// gives -90 too.
		this.originX = Math.floorDiv(settings.centerX() - settings.radius(), stepSize) * stepSize;
		this.originZ = Math.floorDiv(settings.centerZ() - settings.radius(), stepSize) * stepSize;

		class_3215 chunkSource = level.method_14178();
		this.generator = chunkSource.method_12129();
		this.randomState = chunkSource.method_41248();
		this.biomeSource = generator.method_12098();
		this.sampler = randomState.method_42371();
		// A copy of the sampler whose depth is always zero, so biomes are picked as they
		// are at the surface.
		this.surfaceSampler = new class_6544.class_6552(sampler.comp_364(), sampler.comp_365(), sampler.comp_366(), sampler.comp_367(), class_6916.method_40479(), sampler.comp_369(), sampler.comp_370());
		this.depth = randomState.method_42370().comp_424();
		this.seaLevel = generator.method_16398();
		this.minY = level.method_31607();
		// The minus one makes maxY inclusive, which the Y check in start and every later bound
		// rely on.
		this.maxY = level.method_31600() - 1;

		// The bounds are the last covered block, inclusive: origin -90, 67 pixels at step 3 ends
		// at -90 + 201 - 1 = 110.
		this.structureScan = new StructureScan(level, originX, originZ, originX + width * stepSize - 1, originZ + height * stepSize - 1);

		this.grid = new short[width * height];
		this.heights = new short[width * height];
	}

	/**
	 * Starts a map for {@code source}.
	 *
	 * @return {@code null} when it started, otherwise a message explaining why not
	 */
	static String start(class_2168 source, Settings settings) {
		// A cheap early rejection before the job is built; the compareAndSet below is the real
		// guard, since two commands can both pass this check.
		if (MapJob.RUNNING.get() != null) {
			return "A biome map is already being generated. Use /biomemap cancel to stop it.";
		}
		MapJob job = new MapJob(source, settings);
		// The job is built first because minY and maxY come from the level it reads.
		if (settings.mode() == Mode.FIXED && (settings.fixedY() < job.minY || settings.fixedY() > job.maxY)) {
			return "Y must be between " + job.minY + " and " + job.maxY + " in this dimension.";
		}
		if (!MapJob.RUNNING.compareAndSet(null, job)) {
			return "A biome map is already being generated. Use /biomemap cancel to stop it.";
		}
		// Runs on the calling thread, before the map thread exists.
		job.announce();
		Thread thread = new Thread(job::run, "BiomeMap");
		// Daemon, so an unfinished map does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return null;
	}

	/**
	 * Asks the running map to stop after the current pixels.
	 *
	 * @return whether there was a map running
	 */
	static boolean cancelRunning() {
		MapJob job = MapJob.RUNNING.get();
		if (job == null) {
			return false;
		}
		job.cancelled.set(true);
		return true;
	}

	private void announce() {
		String what = switch (this.settings.mode()) {
			case SURFACE -> "surface biomes";
			case EXACT -> "surface biomes at the exact terrain height (slower)";
			case FIXED -> "biomes at Y " + this.settings.fixedY();
		};
		String where = this.level.method_27983() == class_1937.field_25179 ? "" : " in " + this.level.method_27983().method_29177();
		String progress = this.player != null ? "" : " Progress goes to the log.";
		class_2561 message = class_2561.method_43470(String.format(Locale.ROOT, "Mapping %s%s: %d x %d blocks around X %d, Z %d, %d blocks per pixel.%s /biomemap cancel stops it.", what, where, this.width * this.settings.step(), this.height * this.settings.step(), this.settings.centerX(), this.settings.centerZ(), this.settings.step(), progress));
		this.source.method_9226(() -> message, false);
	}

	// -- the job itself ------------------------------------------------------------

	private void run() {
		long start = System.nanoTime();
		try {
			// parallel returns only after every worker has stopped, whether the rows finished,
			// were cancelled or one failed.
			parallel("Biome map", this.height, this::sampleRow);
			// A cancelled map skips the structure search.
			List<StructureScan.Found> structures = this.cancelled.get() ? List.of() : findStructures();
			// Checked before cancellation because a failing worker also sets cancelled; in the
			// other order a failure would be reported as a plain cancel.
			Throwable error = this.failure.get();
			if (error != null) {
				throw error;
			}
			if (this.cancelled.get()) {
				reply(class_2561.method_43470("Biome map cancelled.").method_27692(class_124.field_1054), false);
				return;
			}

			actionBar("Biome map: saving...");
			Path dir = BiomeMap.platform().gameDir().resolve("biomemaps");
			Files.createDirectories(dir);
			// The seed, the dimension path with '/' turned into '_' and the time make up the name.
			String name = String.format(Locale.ROOT, "biomemap_%d_%s_%s", this.seed, this.level.method_27983().method_29177().method_12832().replace('/', '_'), LocalDateTime.now().format(MapJob.FILE_TIME));
			Path png = dir.resolve(name + ".png");
			Path html = dir.resolve(name + ".html");

			// legend renumbers grid in place, so it has to run before writePng and toJson, which
			// index colors by the new ids.
			List<MapExport.Biome> legend = legend(BiomeColors.loadOverrides(this.level.method_30349()));
			int[] colors = legend.stream().mapToInt(MapExport.Biome::color).toArray();
			MapExport.writePng(png, this.width, this.height, this.grid, colors);

			// Measured before the HTML page is written, so writing it is not counted.
			long elapsedMs = (System.nanoTime() - start) / 1_000_000L;
			MapExport.writeHtml(html, MapJob.loadViewer(), MapExport.toJson(info(elapsedMs), legend, this.grid, finishedHeights(), structuresExport(structures)));
			sendDone(elapsedMs, legend.size(), structures.size(), html, png);
			BiomeMap.LOGGER.info("Biome map saved to {}", html.toAbsolutePath());
		} catch (Throwable t) {
			BiomeMap.LOGGER.error("Biome map failed", t);
			reply(class_2561.method_43470("Biome map failed: " + t).method_27692(class_124.field_1061), true);
		} finally {
			// Clears the slot only if it still holds this job; being in finally, it runs after
			// success, cancel and failure alike.
			MapJob.RUNNING.compareAndSet(this, null);
		}
	}

	/** Runs the task for every index below count on worker threads and waits, reporting progress. */
	private void parallel(String label, int count, IntConsumer task) throws InterruptedException {
		// Workers claim indices with getAndIncrement, so each index below count runs at most once,
		// in roughly ascending order.
		AtomicInteger next = new AtomicInteger();
		AtomicInteger done = new AtomicInteger();
		Thread[] threads = new Thread[MapJob.threadCount()];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				try {
					int i;
					while (!this.cancelled.get() && (i = next.getAndIncrement()) < count) {
						task.accept(i);
						done.incrementAndGet();
					}
				} catch (Throwable t2) {
					this.failure.compareAndSet(null, t2);
					this.cancelled.set(true);
				}
			}, "BiomeMap worker " + (t + 1));
			threads[t].setDaemon(true);
			// Just below normal priority, so workers yield to the server's own threads.
			threads[t].setPriority(Thread.NORM_PRIORITY - 1);
			threads[t].start();
		}

		long start = System.nanoTime();
		int logged = 0;
		// Joining with a one-second timeout wakes this thread about once a second to report
		// progress while any worker lives; logged carries the last logged tenth between calls.
		for (Thread thread : threads) {
			while (thread.isAlive()) {
				thread.join(1000L);
				logged = reportProgress(label, done.get(), count, start, logged);
			}
		}
	}

	/**
	 * Checks every structure candidate inside the map. Checks that fail are retried one
	 * at a time afterwards; a set that fails again is left off the map and reported.
	 */
	private List<StructureScan.Found> findStructures() throws InterruptedException {
		List<StructureScan.Candidate> candidates = this.structureScan.candidates();
		StructureScan.Found[] results = new StructureScan.Found[candidates.size()];
		Queue<Integer> retry = new ConcurrentLinkedQueue<>();
		StructureScan.warmUp();
		// Each index writes only its own results slot, so no locking is needed; slots stay null
		// when a check throws, finds nothing or is skipped by a cancel.
		this.parallel("Finding structures", candidates.size(), index -> {
			try {
				results[index] = this.structureScan.check(candidates.get(index));
			} catch (RuntimeException e) {
				// Retried one by one once the parallel pass is done.
				retry.add(index);
			}
		});
		// Read only after parallel has joined every worker, so the queue is complete.
		for (int i : retry) {
			if (this.cancelled.get()) {
				break;
			}
			StructureScan.Candidate candidate = candidates.get(i);
			try {
				results[i] = this.structureScan.check(candidate);
			} catch (RuntimeException e) {
				// add is true only the first time a set fails, so each set is warned about once.
				if (this.failedSets.add(candidate.set())) {
					BiomeMap.LOGGER.warn("Could not check {} at chunk {}, {}; leaving it off the map", MapJob.keyOf(candidate.set()), candidate.chunkX(), candidate.chunkZ(), e);
				}
			}
		}

		List<StructureScan.Found> found = new ArrayList<>();
		for (StructureScan.Found result : results) {
			// Drops every result of a failed set, including ones that checked fine, so a set is
			// either shown whole or listed as failed.
			if (result != null && !this.failedSets.contains(result.set())) {
				found.add(result);
			}
		}
		return found;
	}

	/** Samples one row of pixels. */
	private void sampleRow(int row) {
		int step = this.settings.step();
		// The world Z of this row; every pixel in it shares biomeZ.
		int z = this.originZ + row * step;
		int biomeZ = class_5742.method_33100(z);
		int rowOffset = row * this.width;

		for (int col = 0; col < this.width; col++) {
			// Checked per pixel so a cancel takes effect mid-row.
			if (this.cancelled.get()) {
				return;
			}
			int x = this.originX + col * step;
			int surface;
			int y;
			class_6544.class_6552 noise = this.sampler;

			switch (this.settings.mode()) {
				case SURFACE -> {
					surface = estimateSurface(x, z);
					// The sample height never drops below sea level: surface 40 with sea level 63
					// samples at 63, and no estimate also gives 63.
					y = surface == NO_SURFACE ? this.seaLevel : Math.max(surface, this.seaLevel);
					noise = this.surfaceSampler;
				}
				case EXACT -> {
					surface = this.generator.method_16397(x, z, class_2902.class_2903.field_13195, this.level, this.randomState);
					y = Math.max(surface, this.seaLevel);
				}
				// FIXED: the surface is still estimated, only for the height layer.
				default -> {
					surface = estimateSurface(x, z);
					y = this.settings.fixedY();
				}
			}

			// y is kept within minY..maxY before conversion, even though FIXED's Y was already
			// checked in start.
			int biomeY = class_5742.method_33100(class_3532.method_15340(y, this.minY, this.maxY));
			class_6880<class_1959> biome = this.biomeSource.method_38109(class_5742.method_33100(x), biomeY, biomeZ, noise);
			// The cast cannot overflow: idOf hands out ids 0 to 32767 at most.
			this.grid[rowOffset + col] = (short) idOf(biome);
			// The ±30000 bounds lie inside the short range and leave NO_HEIGHT, -32768, free as
			// the marker.
			this.heights[rowOffset + col] = surface == NO_SURFACE ? NO_HEIGHT : (short) class_3532.method_15340(surface, -30_000, 30_000);
		}
	}

	/**
	 * Estimates a column's surface height without generating it: a straight line through
	 * the depth function's values at Y 0 and Y 128, solved for zero and clamped to the
	 * world's height.
	 */
	private int estimateSurface(int x, int z) {
		double bottom = this.depth.method_40464(new class_6910.class_6914(x, 0, z));
		double top = this.depth.method_40464(new class_6910.class_6914(x, 128, z));
		// The depth change per block between the two samples.
		double rise = (top - bottom) / 128.0;
		// Also true for a NaN slope, so NaN never reaches the division below.
		if (!(rise < -1.0e-6)) {
			// The depth does not fall with height, so there is no surface to estimate.
			return NO_SURFACE;
		}
		// The zero of the line: bottom 0.5 and top -0.78 give rise -0.01 and -0.5 / -0.01 = 50, so
		// the surface is Y 50.
		return (int) Math.floor(class_3532.method_15350(-bottom / rise, this.minY, this.maxY));
	}

	private int idOf(class_6880<class_1959> biome) {
		// The common case, a known biome, is read without taking the lock.
		Integer id = this.biomeIds.get(biome);
		if (id != null) {
			return id;
		}
		// computeIfAbsent gives a biome exactly one id when two workers meet it at once; the lock
		// serialises list growth across different biomes.
		return this.biomeIds.computeIfAbsent(biome, key -> {
			synchronized (this.biomes) {
				// The check before adding allows ids up to 32767 and rejects the next new biome,
				// keeping every id within a short.
				if (this.biomes.size() > Short.MAX_VALUE) {
					throw new IllegalStateException("More than 32767 different biomes");
				}
				this.biomes.add(key);
				return this.biomes.size() - 1;
			}
		});
	}

	// -- progress ------------------------------------------------------------------

	private int reportProgress(String label, int done, int total, long start, int logged) {
		// An empty task counts as finished rather than dividing by zero.
		int percent = total == 0 ? 100 : (int) (100L * done / total);
		double seconds = (System.nanoTime() - start) / 1_000_000_000.0;
		// Elapsed time scaled to the remaining work: 30 s for 100 of 400 done gives about 90 s
		// left.
		String eta = done == 0 ? "" : ", about " + duration(seconds * (total - done) / done) + " left";
		// A player sees every update in the action bar, so the logged tenth is left unchanged.
		if (this.player != null) {
			actionBar(label + ": " + percent + "%" + eta);
			return logged;
		}
		// The log gets a line only when progress has grown ten points since the last one; 37%
		// returns 30, so the next line comes at 40%.
		if (percent >= logged + 10) {
			BiomeMap.LOGGER.info("{}: {}%{}", label, percent, eta);
			return percent / 10 * 10;
		}
		return logged;
	}

	// -- output --------------------------------------------------------------------

	private MapExport.Structures structuresExport(List<StructureScan.Found> found) {
		// Sorted by set and structure first, so groups and kinds are numbered the same
		// way on every run.
		Map<class_6880<class_7059>, Integer> groupIds = new LinkedHashMap<>();
		Map<class_6880<?>, Integer> kindIds = new LinkedHashMap<>();
		List<MapExport.StructureGroup> groups = new ArrayList<>();
		List<MapExport.StructureKind> kinds = new ArrayList<>();
		// Styles are derived from every set the scan covered, not only the sets that had finds.
		Map<String, StructureStyle.Style> generated = StructureStyle.generated(this.structureScan.sets().stream().map(MapJob::keyOf).toList());
		List<StructureScan.Found> sorted = new ArrayList<>(found);
		sorted.sort(Comparator.comparing((StructureScan.Found f) -> keyOf(f.set())).thenComparing(f -> keyOf(f.structure())));
		// Four ints per structure: kind index, then X, Y and Z.
		int[] points = new int[sorted.size() * 4];
		int p = 0;
		for (StructureScan.Found f : sorted) {
			// Ids are given in first-seen order of the sorted list, which makes them repeatable.
			int group = groupIds.computeIfAbsent(f.set(), set -> {
				String id = keyOf(set);
				StructureScan.Source source = this.structureScan.source(set);
				groups.add(new MapExport.StructureGroup(id, StructureStyle.prettify(id), source.id(), source.name()));
				return groups.size() - 1;
			});
			int kind = kindIds.computeIfAbsent(f.structure(), structure -> {
				String id = keyOf(structure);
				// The set passed is that of the first found entry of this structure in sorted
				// order.
				StructureStyle.Style style = StructureStyle.of(id, keyOf(f.set()), generated);
				kinds.add(new MapExport.StructureKind(id, StructureStyle.prettify(id), group, style.color(), style.label()));
				return kinds.size() - 1;
			});
			points[p++] = kind;
			points[p++] = f.position().method_10263();
			points[p++] = f.position().method_10264();
			points[p++] = f.position().method_10260();
		}
		List<String> skipped = this.structureScan.skipped().stream().map(MapJob::keyOf).map(StructureStyle::prettify).toList();
		List<String> failed = this.failedSets.stream().map(MapJob::keyOf).map(StructureStyle::prettify).sorted().toList();
		return new MapExport.Structures(groups, kinds, points, skipped, failed);
	}

	/** The registry key of a holder, either a structure set or a structure. */
	private static String keyOf(class_6880<?> holder) {
		// Holders without a registry key share this one fallback string.
		return holder.method_40230().map(key -> key.method_29177().toString()).orElse("unknown:unregistered");
	}

	/** Sorts the legend alphabetically by id and renumbers the grid to match. */
	private List<MapExport.Biome> legend(Map<String, Integer> overrides) {
		// Pixel counts per biome, taken while the grid still holds idOf's ids.
		long[] counts = new long[this.biomes.size()];
		for (short id : this.grid) {
			counts[id]++;
		}
		List<MapExport.Biome> found = new ArrayList<>(this.biomes.size());
		for (int i = 0; i < this.biomes.size(); i++) {
			class_6880<class_1959> biome = this.biomes.get(i);
			String id = BiomeColors.id(biome);
			Integer override = overrides.get(id);
			int color = override != null ? override : BiomeColors.auto(biome, id);
			found.add(new MapExport.Biome(id, MapJob.displayName(id), color, counts[i], BiomeColors.isWater(biome)));
		}

		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		// Legend order is by biome id text, so the numbering does not depend on which worker met a
		// biome first.
		order.sort(Comparator.comparing(i -> found.get(i).id()));
		// Maps old id to new position: biomes [plains, desert] give order [1, 0], so desert
		// becomes 0 and plains 1.
		short[] renumber = new short[found.size()];
		List<MapExport.Biome> legend = new ArrayList<>(found.size());
		for (int i : order) {
			renumber[i] = (short) legend.size();
			legend.add(found.get(i));
		}
		// Rewrites the grid in place, so legend must run only once per job.
		for (int p = 0; p < this.grid.length; p++) {
			this.grid[p] = renumber[this.grid[p]];
		}
		return legend;
	}

	/**
	 * A biome's name from the server's language file, or one made from its id when
	 * there is no translation.
	 */
	private static String displayName(String id) {
		class_2960 location = class_2960.method_12829(id);
		if (location != null) {
			// An id of "minecraft:dark_forest" looks up "biome.minecraft.dark_forest".
			String key = "biome." + location.method_12836() + "." + location.method_12832().replace('/', '.');
			class_2477 language = class_2477.method_10517();
			if (language.method_4678(key)) {
				return language.method_4679(key, id);
			}
		}
		// Without a translation the last path segment is title-cased: "mod:foo/snowy_peaks" gives
		// "Snowy Peaks".
		String path = id.substring(id.indexOf(':') + 1);
		path = path.substring(path.lastIndexOf('/') + 1);
		StringBuilder name = new StringBuilder();
		for (String word : path.split("_")) {
			if (!word.isEmpty()) {
				if (!name.isEmpty()) {
					name.append(' ');
				}
				name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		// A path of nothing but underscores produces no words, so the raw id is used.
		return name.isEmpty() ? id : name.toString();
	}

	/**
	 * The surface heights as the viewer shows them, or null when none was estimated.
	 * Pixels without an estimate take the height of the pixel to their left, or the sea
	 * level at the start of a row.
	 */
	private short[] finishedHeights() {
		boolean any = false;
		for (short h : this.heights) {
			if (h != NO_HEIGHT) {
				any = true;
				break;
			}
		}
		// No estimate anywhere, so the export has no height layer at all.
		if (!any) {
			return null;
		}
		short[] filled = this.heights.clone();
		for (int row = 0; row < this.height; row++) {
			// Reset per row so gaps never carry over from the previous row: a row of [gap, 70,
			// gap] becomes [seaLevel, 70, 70].
			short last = (short) this.seaLevel;
			for (int col = 0; col < this.width; col++) {
				int i = row * this.width + col;
				if (filled[i] == NO_HEIGHT) {
					filled[i] = last;
				} else {
					last = filled[i];
				}
			}
		}
		return filled;
	}

	private MapExport.MapInfo info(long elapsedMs) {
		// Spawn coordinates go into the info only for the overworld; other dimensions get null.
		boolean overworld = this.level.method_27983() == class_1937.field_25179;
		String mode = switch (this.settings.mode()) {
			case SURFACE -> "surface";
			case EXACT -> "exact";
			case FIXED -> "y";
		};
		return new MapExport.MapInfo(Long.toString(this.seed), this.level.method_27983().method_29177().toString(), mode, this.settings.fixedY(), this.settings.mode() == Mode.EXACT, this.originX, this.originZ, this.settings.step(), this.width, this.height, this.settings.centerX(), this.settings.centerZ(), overworld ? this.spawn.method_10263() : null, overworld ? this.spawn.method_10260() : null, class_155.method_16673().method_48019(), MapJob.modVersion(), LocalDateTime.now().format(MapJob.SHOWN_TIME), elapsedMs);
	}

	private static String modVersion() {
		return BiomeMap.platform().modVersion(BiomeMap.MOD_ID).orElse("unknown");
	}

	/** Reads the viewer page from the mod jar. */
	private static String loadViewer() throws IOException {
		// Resolved relative to this class's package inside the jar.
		try (InputStream in = MapJob.class.getResourceAsStream("viewer.html")) {
			if (in == null) {
				throw new IOException("viewer.html is missing from the mod jar");
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void sendDone(long elapsedMs, int biomeCount, int structureCount, Path html, Path png) {
		// Built up front because it is also the fallback if delivery to the host fails.
		class_2561 copyLinks = doneMessage(elapsedMs, biomeCount, structureCount, html, png, false);
		// Links that open the files are only offered to the player hosting an integrated
		// server; everyone else gets the paths to copy.
		if (this.player == null || this.server.method_3816() || !this.server.method_19466(this.player.method_7334())) {
			reply(copyLinks, false);
			return;
		}
		class_2561 openLinks = doneMessage(elapsedMs, biomeCount, structureCount, html, png, true);
		// Runs on the server thread, since this method is called from the map thread.
		this.server.execute(() -> {
			if (!BiomeMap.platform().sendToHost(this.source, openLinks)) {
				// Fall back to the copyable paths.
				this.source.method_9226(() -> copyLinks, false);
			}
		});
	}

	private class_2561 doneMessage(long elapsedMs, int biomeCount, int structureCount, Path html, Path png, boolean openLinks) {
		class_5250 message = class_2561.method_43470(String.format(Locale.ROOT, "Biome map done in %s: %d x %d pixels, %d biomes, %d structures.", MapJob.duration(elapsedMs / 1000.0), this.width, this.height, biomeCount, structureCount));
		// Without a player there is no chat to click, so the absolute path is appended as text.
		if (this.player == null) {
			return message.method_27693(" Saved to " + html.toAbsolutePath());
		}
		return message.method_27693("\n").method_10852(MapJob.fileLink("[Open map]", html, "Open the interactive map in your browser", openLinks)).method_27693("  ").method_10852(MapJob.fileLink("[PNG]", png, "Open the map image", openLinks));
	}

	/** A chat link that opens the file, or copies its path when it cannot be opened. */
	private static class_5250 fileLink(String label, Path file, String tooltip, boolean canOpen) {
		String path = file.toAbsolutePath().toString();
		// canOpen picks the open action, otherwise the copy action, both carrying the absolute
		// path.
		class_2558 click = canOpen ? new class_2558(class_2558.class_2559.field_11746, path) : new class_2558(class_2558.class_2559.field_21462, path);
		class_2561 hover = class_2561.method_43470(canOpen ? tooltip : "Click to copy the path: " + path);
		return class_2561.method_43470(label)
				.method_27694(style -> style.method_10977(class_124.field_1060)
						.method_30938(true)
						.method_10958(click)
						.method_10949(new class_2568(class_2568.class_5247.field_24342, hover)));
	}

	private void actionBar(String text) {
		if (this.player != null) {
			class_2561 message = class_2561.method_43470(text);
			// Handed to the server thread because this is called from worker and map threads.
			this.server.execute(() -> this.player.method_7353(message, true));
		}
	}

	private void reply(class_2561 message, boolean isFailure) {
		// isFailure routes the message to method_9213, otherwise to method_9226, both on the
		// server thread.
		this.server.execute(() -> {
			if (isFailure) {
				this.source.method_9213(message);
			} else {
				this.source.method_9226(() -> message, false);
			}
		});
	}

	// -- helpers -------------------------------------------------------------------

	private static int threadCount() {
		int cores = Runtime.getRuntime().availableProcessors();
		// The default leaves two cores free above four and one otherwise: 8 cores give 6, 4 give
		// 3, 1 gives 1; the biomemap.threads system property overrides it, bounded to 1..64.
		int threads = Integer.getInteger("biomemap.threads", Math.max(1, cores - (cores > 4 ? 2 : 1)));
		return class_3532.method_15340(threads, 1, 64);
	}

	private static String duration(double seconds) {
		long s = Math.round(seconds);
		// Under ten seconds shows a tenth, then whole units: 7.26 gives "7.3 s", 125 gives "2 min
		// 05 s", 3725 gives "1 h 02 min".
		if (s < 60) {
			return seconds < 10 ? String.format(Locale.ROOT, "%.1f s", seconds) : s + " s";
		}
		if (s < 3600) {
			return String.format(Locale.ROOT, "%d min %02d s", s / 60, s % 60);
		}
		return String.format(Locale.ROOT, "%d h %02d min", s / 3600, s % 3600 / 60);
	}
}
