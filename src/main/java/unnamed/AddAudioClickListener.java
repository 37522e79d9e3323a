package unnamed;

import android.content.Intent;
import android.view.View;

import daily.tools.videomerger.AddAudioToVideo;

/**
 * Opens an audio picker for request code 1, the code AddAudioToVideo.onActivityResult checks.
 */
public class AddAudioClickListener implements View.OnClickListener {
    private final AddAudioToVideo activity;

    public AddAudioClickListener(AddAudioToVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        activity.startActivityForResult(intent, 1);
    }
}
