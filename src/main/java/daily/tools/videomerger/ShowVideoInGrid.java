/*
 * Lets the user pick videos one at a time, keeps the ones that pass the checks, and starts a merge
 * when Done is pressed. Each accepted pick from onActivityResult adds a thumbnail to the
 * thumbnails list and a path to videoPaths at the same index, and raises selectedCount by one, so
 * the three stay in step. The Done button shows an interstitial ad if one is loaded and runs the
 * selection check when it closes; otherwise it checks at once. writeConcatList turns videoPaths
 * into a list file, and isExternalStorageReadable gates that write.
 */
package daily.tools.videomerger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import unnamed.AppInitializer;
import unnamed.ThumbnailAdapter;
import unnamed.UriPathUtils;
import unnamed.BitmapHolder;
import unnamed.VideoPickClickListener;
import unnamed.MergeVideosTask;

/**
 * Full-screen activity that holds the picked videos and the ad views for the merge screen.
 */
public class ShowVideoInGrid extends Activity {

    /**
     * Count of accepted videos; the Done button starts MergeVideosTask only when this is above
     * zero.
     */
    public int selectedCount = 0;
    ThumbnailAdapter gridAdapter;
    /**
     * Thumbnails shown in the grid, one per accepted video, in pick order, matching videoPaths by
     * index.
     */
    ArrayList<BitmapHolder> thumbnails = new ArrayList<BitmapHolder>();

    private Bitmap thumbnail;
    private long durationMs;
    private Button doneButton;
    private int durationSec;
    private Uri videoUri;

    /**
     * Paths of accepted videos in pick order; writeConcatList writes one line per entry.
     */
    ArrayList<String> videoPaths = new ArrayList<String>();
    public String videoPath, outputPath;
    public Context context;
    public int pickRequestCode = 100, sdkVersion;
    public AppInitializer mergeHelper;
    public Button galleryButton;
    public boolean ready = true;

    private int screenHeight, screenWidth;

    private String durationText;
    /**
     * Per-instance path under VideoMerge, made unique by the millisecond clock when the activity
     * object is created; onCreate only creates VideoMerge itself, not this subfolder.
     */
    public String workingPath = Environment.getExternalStorageDirectory() + "/VideoMerge/" + System.currentTimeMillis();

    private GridView gridView;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates a new interstitial and starts loading it; the close listener calls this method
     * again, so a fresh ad is loading after each close.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                super.onAdClosed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_video_in_grid);

        loadInterstitialAd();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();


        // mkdir creates only the last folder, which is enough here because the storage root
        // already exists; a failure is not checked.
        File videoMergeFolder = new File(Environment.getExternalStorageDirectory() + "/VideoMerge/");
        if (!videoMergeFolder.exists()) {
            videoMergeFolder.mkdir();
        }
        sdkVersion = Build.VERSION.SDK_INT;
        context = this;

        mergeHelper = new AppInitializer();
        mergeHelper.initialize(context);
        galleryButton = (Button) findViewById(R.id.gallery);
        doneButton = (Button) findViewById(R.id.done);
        gridView = (GridView) findViewById(R.id.gridView1);

        // The gallery button's click handling lives in VideoPickClickListener, which gets this
        // activity so it can reach its fields.
        galleryButton.setOnClickListener(new VideoPickClickListener(ShowVideoInGrid.this));

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a listener here replaces the reloading listener from loadInterstitialAd,
                // so closing this ad runs the selection check rather than loading another ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The check runs after the ad closes rather than before, so the user
                            // sees the toast or the merge only once the ad is gone.
                            if (selectedCount == 0) {
                                Toast.makeText(getApplicationContext(), "Please select atleast one video...", Toast.LENGTH_LONG).show();
                            } else {
                                new MergeVideosTask(ShowVideoInGrid.this).execute();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (selectedCount == 0) {
                        Toast.makeText(getApplicationContext(), "Please select atleast one video...", Toast.LENGTH_LONG).show();
                    } else {
                        new MergeVideosTask(ShowVideoInGrid.this).execute();
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The outer try catches anything thrown before or outside the inner blocks, such as a null
        // data, and the call still reaches super.
        try {
            videoUri = data.getData();

            if (requestCode == pickRequestCode && data != null) {
                // Get the Uri of the selected file
                videoUri = data.getData();

                // Both SDK branches run the same steps and differ only in their toast texts.
                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    try {
                        videoPath = UriPathUtils.getPath(context, videoUri);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoPath);
                        durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mediaMetadataRetriever.release();
                        // The duration comes back as milliseconds in text; a null or non-numeric
                        // value throws here and lands in the catch that shows the corrupt-file
                        // toast.
                        durationMs = Integer.parseInt(durationText);
                        // Integer division drops the remainder: "850" gives 0 and is rejected as
                        // corrupt, "12500" gives 12 and passes.
                        durationSec = (int) (durationMs / 1000);
                        if (durationSec == 0) {
                            Toast.makeText(getApplicationContext(), "corroupted file....", Toast.LENGTH_LONG).show();

                        } else if (!(videoPath.endsWith("mp4") || videoPath.endsWith("MP4") || videoPath.endsWith("3gp") || videoPath.endsWith("3GP"))) {
                            Toast.makeText(getApplicationContext(), "Supports mp4 and 3gp videos only...", Toast.LENGTH_LONG).show();
                        } else {
                            thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                                    MediaStore.Images.Thumbnails.MICRO_KIND);
                            thumbnails.add(new BitmapHolder(thumbnail));
                            // A new adapter over the whole thumbnails list is set on each pick, so
                            // the grid redraws with every accepted video so far.
                            gridAdapter = new ThumbnailAdapter(ShowVideoInGrid.this, R.layout.row_grid, thumbnails);
                            gridView.setAdapter(gridAdapter);
                            videoPaths.add(videoPath);
                            selectedCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                    try {
                        videoPath = UriPathUtils.getPath(context, videoUri);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoPath);
                        durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mediaMetadataRetriever.release();
                        durationMs = Integer.parseInt(durationText);
                        durationSec = (int) (durationMs / 1000);
                        if (durationSec == 0) {
                            Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_SHORT).show();
                        } else if (!(videoPath.endsWith("mp4") || videoPath.endsWith("MP4") || videoPath.endsWith("3gp") || videoPath.endsWith("3GP"))) {
                            Toast.makeText(getApplicationContext(), "Video format not supported...", Toast.LENGTH_SHORT).show();
                        } else {
                            thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                                    MediaStore.Images.Thumbnails.MICRO_KIND);

                            thumbnails.add(new BitmapHolder(thumbnail));
                            gridAdapter = new ThumbnailAdapter(ShowVideoInGrid.this, R.layout.row_grid, thumbnails);
                            gridView.setAdapter(gridAdapter);
                            videoPaths.add(videoPath);
                            selectedCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Broadcasts a scan request for the file so the media store indexes it and it shows up in
     * gallery apps.
     */
    public void scanMediaFile(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes a list file at VideoMerge/fileName: a blank first line, then one "file '<path>'" line
     * per picked video, each ' in a path written as '\''. For example, /a.mp4 and /b.mp4 give
     * "\nfile '/a.mp4'\nfile '/b.mp4'\n".
     * outputPath is set before the file is opened, so it holds the path even if the write then
     * fails silently.
     */
    public void writeConcatList(Context context, String fileName) {
        try {
            OutputStream fileOutputStream;
            OutputStreamWriter outputStreamWriter;
            if (isExternalStorageReadable()) {
                // The joined path has a double slash, for example
                // /storage/emulated/0//VideoMerge/list.txt, which java.io.File reduces to one
                // separator.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/VideoMerge/" + fileName);
                outputPath = file.toString();
                fileOutputStream = new FileOutputStream(file);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append('\n');
                for (int i = 0; i < videoPaths.size(); i++) {
                    outputStreamWriter.append("file '" + videoPaths.get(i).replace("'", "'\\''") + "'");
                    outputStreamWriter.append('\n');
                }
                // Closing the writer flushes its buffer into the file stream; the stream is then
                // closed as well.
                outputStreamWriter.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
        }
    }

    /* Checks if external storage is available for reading */
    public boolean isExternalStorageReadable() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                try {

                    Log.i("isSdReadable", "External storage card is readable.");
                } catch (Exception e) {
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        galleryButton.setEnabled(true);
        ready = true;
        super.onResume();
    }

}
