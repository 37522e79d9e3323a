package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import daily.tools.videomerger.AddAudioToVideo;
import daily.tools.videomerger.ShowVideoInGrid;

/**
 * Joins the picked videos with ffmpeg's concat demuxer into workingPath + ".mp4", then opens
 * AddAudioToVideo on the result.
 */
public class MergeVideosTask extends AsyncTask<Void, Void, Boolean> {
    private final ShowVideoInGrid activity;
    private final String mergedPath;
    private ProgressDialog progressDialog;

    public MergeVideosTask(ShowVideoInGrid activity) {
        this.activity = activity;
        this.mergedPath = activity.workingPath + ".mp4";
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", "Merging videos...", true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        activity.writeConcatList(activity.context, "videolist.txt");
        return activity.mergeHelper.runFfmpeg("-f", "concat", "-safe", "0", "-i", activity.outputPath,
                "-c", "copy", mergedPath);
    }

    @Override
    protected void onPostExecute(Boolean merged) {
        progressDialog.dismiss();
        if (merged) {
            activity.scanMediaFile(mergedPath);
            Intent intent = new Intent(activity, AddAudioToVideo.class);
            intent.putExtra("outputVideo", mergedPath);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "Merging failed...", Toast.LENGTH_LONG).show();
        }
    }
}
