package unnamed;

import android.view.View;

import daily.tools.videomerger.AddAudioToVideo;

/**
 * Hides the play button and starts the video.
 */
public class PlayClickListener implements View.OnClickListener {
    private final AddAudioToVideo activity;

    public PlayClickListener(AddAudioToVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playButton.setVisibility(View.INVISIBLE);
        activity.startVideoPlayback();
    }
}
