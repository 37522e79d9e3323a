package unnamed;

import android.content.Intent;
import android.view.View;

import daily.tools.videomerger.ShowVideoInGrid;

/**
 * Opens a video picker once; ShowVideoInGrid.onResume makes picking possible again.
 */
public class VideoPickClickListener implements View.OnClickListener {
    private final ShowVideoInGrid activity;

    public VideoPickClickListener(ShowVideoInGrid activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ready) {
            activity.ready = false;
            activity.galleryButton.setEnabled(false);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            activity.startActivityForResult(intent, activity.pickRequestCode);
        }
    }
}
