package daily.tools.videomerger;

import static daily.tools.videomerger.TestSupport.finishAsyncTasks;
import static daily.tools.videomerger.TestSupport.makeMedia;
import static daily.tools.videomerger.TestSupport.streamSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddAudioToVideoTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private File video;

    @Before
    public void makeTheJoinedVideo() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(storage.getRoot(), "VideoMerge").mkdir();
        video = makeMedia(new File(storage.getRoot(), "VideoMerge"), "joined.mp4", 3, true);
    }

    /** Opens the screen as MergeVideosTask does. */
    private AddAudioToVideo open() {
        Intent intent = new Intent().putExtra("outputVideo", video.getPath());
        return Robolectric.buildActivity(AddAudioToVideo.class, intent).setup().get();
    }

    private void pickAudio(AddAudioToVideo activity, int result, File audio) {
        activity.findViewById(R.id.addAudio).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        shadowOf(activity).receiveResult(picker, result, new Intent().setData(Uri.fromFile(audio)));
    }

    @Test
    public void playStartsTheVideoAndItsEndBringsBackTheThumbnail() {
        AddAudioToVideo activity = open();
        activity.playButton.performClick();
        ShadowVideoView player = shadowOf(activity.videoView);
        assertEquals(View.INVISIBLE, activity.playButton.getVisibility());
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(video.getPath(), player.getVideoPath());

        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, activity.thumbnailView.getVisibility());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.videoView.getVisibility());
    }

    @Test
    public void shorterAndLongerMp3sAreFittedToTheVideosLength() throws Exception {
        for (double seconds : new double[]{1, 5}) {
            AddAudioToVideo activity = open();
            pickAudio(activity, Activity.RESULT_OK, makeMedia(storage.getRoot(), seconds + ".mp3", seconds, false));
            finishAsyncTasks();
            File output = new File(activity.outputVideoPath);
            assertEquals(output.getPath(), activity.videoPath);
            assertEquals(3, streamSeconds(output, "v"), 0.1);
            assertEquals(3, streamSeconds(output, "a"), 0.1);
            assertFalse(new File(storage.getRoot(), "AudioConcate").exists());
        }
    }

    @Test
    public void nextPreviewsTheVideoWithItsNewAudio() throws Exception {
        AddAudioToVideo activity = open();
        pickAudio(activity, Activity.RESULT_OK, makeMedia(storage.getRoot(), "song.mp3", 2, false));
        finishAsyncTasks();
        activity.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), preview.getComponent().getClassName());
        assertEquals(activity.outputVideoPath, preview.getStringExtra("filepath"));

        VideoWithNativeAd shown = Robolectric.buildActivity(VideoWithNativeAd.class, preview).setup().get();
        ShadowVideoView player = shadowOf((VideoView) shown.findViewById(R.id.videoView));
        assertEquals(activity.outputVideoPath, player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("YOUR_NATIVE_AD_PLACEMENT_ID_1",
                ((NativeExpressAdView) shown.findViewById(R.id.nativeAd1)).getAdUnitId());
        assertEquals("YOUR_NATIVE_AD_PLACEMENT_ID_2",
                ((NativeExpressAdView) shown.findViewById(R.id.nativeAd2)).getAdUnitId());
    }

    @Test
    public void aWavIsRefusedAndACancelledPickChangesNothing() throws Exception {
        AddAudioToVideo activity = open();
        pickAudio(activity, Activity.RESULT_OK, makeMedia(storage.getRoot(), "sound.wav", 2, false));
        assertEquals("Supports mp3 only....", ShadowToast.getTextOfLatestToast());
        pickAudio(activity, Activity.RESULT_CANCELED, makeMedia(storage.getRoot(), "song.mp3", 2, false));
        assertNull(activity.progressDialog);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(video.getPath(), activity.videoPath);
    }
}
