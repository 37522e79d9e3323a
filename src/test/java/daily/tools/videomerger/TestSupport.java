/*
 * Helpers shared by the tests, built around waitUntil, which idles the main looper every 20 ms
 * until a condition holds or 60 seconds pass. finishAsyncTasks uses it to wait for the app's
 * background tasks. run starts external commands; makeMedia uses it to have ffmpeg write real
 * media files, then registers matching duration, size and frames with Robolectric's media
 * retriever shadow. streamSeconds measures a result with ffprobe, so both tools must be on the
 * PATH.
 */
package daily.tools.videomerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Waiting for the app's background work, and media made with the machine's ffmpeg. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the looper before testing the condition, then sleeps 20 ms so
        // background threads can make progress before the next round.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Waits until every AsyncTask started so far (they run one after another) has finished. */
    static void finishAsyncTasks() throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        // This no-op task queues behind every task started earlier. Its onPostExecute is posted to
        // the main looper and only runs when waitUntil idles it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done.set(true);
            }
        }.execute();
        waitUntil(done::get);
    }

    /** Runs a command to its end and returns what it printed. */
    static String run(String... command) throws Exception {
        // Error output is merged in so a failing command's messages appear in the assertion. All
        // output is read before waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The output is the failure message; the exit code must be 0.
        assertEquals(output, 0, process.waitFor());
        return output.trim();
    }

    /** Makes a test video (or, with video false, an audio track) and registers it as the device's media framework would see it. */
    static File makeMedia(File dir, String name, double seconds, boolean video) throws Exception {
        File file = new File(dir, name);
        String length = String.valueOf(seconds);
        if (video) {
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", length,
                    "-pix_fmt", "yuv420p", file.getPath());
        } else {
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440", "-t", length, file.getPath());
        }
        String path = file.getPath();
        // Truncates to whole milliseconds: 1.25 s gives 1250, 0.0015 s gives 1.
        long millis = (long) (seconds * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        if (video) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
            // ThumbnailUtils takes the middle frame: MINI_KIND as it is, MICRO_KIND scaled to 96x96.
            Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            // Frame times are in microseconds: 2 s gives 2000 ms, and 2000 * 1000 / 2 = 1,000,000
            // µs.
            ShadowMediaMetadataRetriever.addFrame(path, millis * 1000 / 2, frame);
            ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), millis * 1000 / 2, 96, 96, frame);
        }
        return file;
    }

    /** The length in seconds of a file's stream of the given kind ("v" or "a"). */
    static double streamSeconds(File file, String kind) throws Exception {
        // With csv=p=0 ffprobe prints just the duration. A file with no stream of that kind prints
        // no number, and parsing fails.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", kind, "-show_entries",
                "stream=duration", "-of", "csv=p=0", file.getPath()));
    }
}
