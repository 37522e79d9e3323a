package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import daily.tools.videomerger.AddAudioToVideo;

/**
 * Lays the screen's audioPath over a video, run with (video path, output path). The audio is
 * first fitted to the video's length: a longer track is cut, a shorter one repeated.
 */
public class AudioMergeTask extends AsyncTask<String, Void, Boolean> {
    private final AddAudioToVideo activity;
    private String outputPath;

    public AudioMergeTask(AddAudioToVideo activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "", "Adding audio...", true);
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        outputPath = paths[1];
        AppInitializer ffmpeg = activity.appInitializer;
        String videoSeconds = String.valueOf(activity.videoDurationSeconds);
        String audio = activity.audioPath;
        File concatFolder = new File(activity.concatenatedAudioPath).getParentFile();
        boolean fitted = true;
        if (activity.audioDurationSeconds > activity.videoDurationSeconds) {
            audio = activity.trimmedAudioPath;
            fitted = ffmpeg.runFfmpeg("-y", "-i", activity.audioPath, "-t", videoSeconds, "-c:a", "aac", audio);
        } else if (activity.audioDurationSeconds < activity.videoDurationSeconds) {
            audio = activity.concatenatedAudioPath;
            concatFolder.mkdirs();
            fitted = ffmpeg.runFfmpeg("-y", "-stream_loop", "-1", "-i", activity.audioPath, "-t", videoSeconds,
                    "-c:a", "aac", audio);
        }
        boolean merged = fitted && ffmpeg.runFfmpeg("-y", "-i", paths[0], "-i", audio, "-map", "0:v:0",
                "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", outputPath);
        activity.deleteRecursively(concatFolder);
        return merged;
    }

    @Override
    protected void onPostExecute(Boolean merged) {
        activity.progressDialog.dismiss();
        if (merged) {
            activity.scanMediaFile(outputPath);
            activity.videoPath = outputPath;
        } else {
            Toast.makeText(activity, "Adding audio failed...", Toast.LENGTH_LONG).show();
        }
    }
}
