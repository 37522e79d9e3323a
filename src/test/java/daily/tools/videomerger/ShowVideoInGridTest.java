package daily.tools.videomerger;

import static daily.tools.videomerger.TestSupport.finishAsyncTasks;
import static daily.tools.videomerger.TestSupport.makeMedia;
import static daily.tools.videomerger.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShowVideoInGridTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private ActivityController<ShowVideoInGrid> controller;
    private ShowVideoInGrid activity;

    @Before
    public void openTheGrid() {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(ShowVideoInGrid.class).setup();
        activity = controller.get();
    }

    private void pick(Uri uri) {
        activity.findViewById(R.id.gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        assertFalse(activity.galleryButton.isEnabled());
        controller.pause().stop();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        controller.restart().resume();
    }

    private int thumbnails() {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void pickedVideosShowTheirThumbnails() throws Exception {
        pick(Uri.fromFile(makeMedia(storage.getRoot(), "one.mp4", 1, true)));
        pick(Uri.fromFile(makeMedia(storage.getRoot(), "two.mp4", 2, true)));
        assertEquals(2, thumbnails());
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());
    }

    @Test
    public void shortVideosAndOtherFormatsAreRefused() throws Exception {
        pick(Uri.fromFile(makeMedia(storage.getRoot(), "short.mp4", 0.5, true)));
        assertEquals("corroupted file....", ShadowToast.getTextOfLatestToast());
        pick(Uri.fromFile(makeMedia(storage.getRoot(), "other.mkv", 2, true)));
        assertEquals("Supports mp4 and 3gp videos only...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, thumbnails());
    }

    @Test
    public void aVideoFromAContentProviderIsFoundByItsDataColumn() throws Exception {
        File video = makeMedia(storage.getRoot(), "shared.mp4", 1, true);
        Robolectric.setupContentProvider(MediaFiles.class, "media.example");
        pick(Uri.parse("content://media.example/" + video.getName()));
        assertEquals(1, thumbnails());
    }

    @Test
    public void doneWithoutVideosOnlyToasts() {
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select atleast one video...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneJoinsThePickedVideosAndOpensAddAudioOnTheResult() throws Exception {
        File one = makeMedia(storage.getRoot(), "one.mp4", 1, true);
        File two = makeMedia(storage.getRoot(), "two.mp4", 2, true);
        pick(Uri.fromFile(one));
        pick(Uri.fromFile(two));
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishAsyncTasks();

        assertEquals("\nfile '" + one + "'\nfile '" + two + "'\n",
                new String(Files.readAllBytes(new File(activity.outputPath).toPath())));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAudioToVideo.class.getName(), next.getComponent().getClassName());
        File joined = new File(next.getStringExtra("outputVideo"));
        assertEquals(new File(storage.getRoot(), "VideoMerge"), joined.getParentFile());
        assertEquals(3.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", joined.getPath())), 0.15);
    }

    @Test
    public void aFailedJoinToastsAndOpensNothing() throws Exception {
        File gone = makeMedia(storage.getRoot(), "gone.mp4", 1, true);
        pick(Uri.fromFile(gone));
        gone.delete();
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishAsyncTasks();
        assertEquals("Merging failed...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A provider as a gallery app has one: each file's row gives its path in "_data". */
    public static class MediaFiles extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{Environment.getExternalStorageDirectory() + "/" + uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
