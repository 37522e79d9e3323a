package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import daily.tools.videomerger.AddAudioToVideo;

/**
 * At the end of the video the thumbnail and the play button come back.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final AddAudioToVideo activity;

    public PlaybackCompletionListener(AddAudioToVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.videoView.setVisibility(View.INVISIBLE);
        activity.thumbnailView.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
