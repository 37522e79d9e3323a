/*
 * Shows a video whose path arrives in the "outputVideo" extra, lets the user preview it and pick
 * an mp3, and starts an AudioMergeTask that writes to a timestamped mp4 path. onCreate reads the
 * video's length, builds a thumbnail, sizes the views from the display width, and hands this
 * activity to the play, completion and add-audio listeners. When a pick returns with request code
 * 1, onActivityResult turns the returned Uri into a file path, reads the audio length and starts
 * the merge. The Next button opens VideoWithNativeAd with videoPath, after an interstitial when
 * one has loaded.
 */
package daily.tools.videomerger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.net.URLDecoder;

import unnamed.AddAudioClickListener;
import unnamed.AppInitializer;
import unnamed.AudioMergeTask;
import unnamed.PlayClickListener;
import unnamed.PlaybackCompletionListener;
import unnamed.UriPathUtils;

public class AddAudioToVideo extends Activity {
	private Button addAudioButton,nextButton;
	public ImageButton playButton;
	public VideoView videoView;
	public ImageView thumbnailView;
	private MediaController mediaController;
	public ProgressDialog progressDialog;
	private Bitmap thumbnailBitmap;
	/**
	 * Whole seconds: the metadata duration in milliseconds divided by 1000 with integer
	 * truncation, so 65400 ms gives 65.
	 */
	public int videoDurationSeconds;
	/**
	 * Uses the same truncation as videoDurationSeconds and is read from the picked audio file just
	 * before the merge starts.
	 */
	public int audioDurationSeconds;
	public String videoPath;
	RelativeLayout controlsLayout;
	int displayHeight,displayWidth;
	public Context context;
	public AppInitializer appInitializer;
	private Uri selectedUri;
	public String audioPath;
	private int sdkVersion;
	/**
	 * Stays 0 until onActivityResult starts a merge, then becomes 1; nothing in this class resets
	 * it.
	 */
	public int mergeDone=0;
	public  File cacheFile;
	/**
	 * Built once per activity instance from the current time in milliseconds, giving a name such
	 * as VideoMerge/videoWithAudio12345.mp4 under external storage; onActivityResult passes it as
	 * the merge output.
	 */
	public String outputVideoPath = Environment.getExternalStorageDirectory()
			+ "/VideoMerge/videoWithAudio"+System.currentTimeMillis()+".mp4";

	    public String trimmedAudioPath = Environment.getExternalStorageDirectory()
	    		+"/trimmedAudio.aac";
	    public String concatenatedAudioPath = Environment.getExternalStorageDirectory()
	    		+"/AudioConcate/concatenate.aac";

		public String convertedAudioPath = Environment.getExternalStorageDirectory()
				+"/converted.mp3";
	
		/**
		 * Copy of videoPath taken in onCreate when the extra is read.
		 */
		String inputVideoPath;
		private AdView adView;
		private InterstitialAd interstitialAd;
		@Override
		public void onDestroy() {
			// Releases the banner ad before the activity is torn down.
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
		}
		/**
		 * Each call builds a new interstitial and starts loading it; the close listener calls this
		 * method again, so a fresh ad starts loading once the shown one is dismissed.
		 */
		private void loadInterstitialAd() {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.inst_placement));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					loadInterstitialAd();
					super.onAdClosed();
				}
			});
		}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.add_audio_to_video);
		adView =(AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		loadInterstitialAd();

		// The video to work on comes from the caller's "outputVideo" extra; if the extra is
		// absent, videoPath stays null.
		Intent playIntent = getIntent();
		if (playIntent != null) {
			videoPath = playIntent.getStringExtra("outputVideo");
			inputVideoPath = videoPath;
		}
		
		// Raw display size in pixels; the layout is stretched to it, and the video and thumbnail
		// views are made square with a side equal to the width.
		Display display = getWindowManager().getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();

		videoView = (VideoView) findViewById(R.id.videoplay);
		addAudioButton = (Button) findViewById(R.id.addAudio);
		playButton = (ImageButton) findViewById(R.id.play);
		thumbnailView = (ImageView) findViewById(R.id.thumbmnailview);
		nextButton = (Button) findViewById(R.id.next);
		controlsLayout=(RelativeLayout)findViewById(R.id.relativelayout);
		controlsLayout.getLayoutParams().height=displayHeight;
		controlsLayout.getLayoutParams().width=displayWidth;
		context = this;
		appInitializer = new AppInitializer();
		appInitializer.initialize(context);
		sdkVersion = Build.VERSION.SDK_INT;

		// A failed read leaves videoDurationSeconds at 0 and only shows a toast, so setup
		// continues; the finally block releases the retriever even when parsing fails.
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(videoPath);
			
				videoDurationSeconds = Integer.parseInt(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
			} finally {
				retriever.release();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,"Video not supported..Please select another video to initiate...", Toast.LENGTH_LONG).show();
		}
		
		// createVideoThumbnail returns null when no frame can be decoded; the getWidth call below
		// then throws, and the catch calls finish().
		thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);//display video thumbnail

    	try{
		// A landscape frame, such as 640x360, gives the video view a square box of displayWidth by
		// displayWidth (1080x1080 on a 1080-pixel-wide display), while portrait frames keep the
		// layout's size; in both cases the video view starts hidden and the thumbnail shows
		// instead.
		if (thumbnailBitmap.getWidth() > thumbnailBitmap.getHeight()) {
			RelativeLayout.LayoutParams videoParams=new RelativeLayout.LayoutParams(displayWidth, displayWidth);
			videoView.setLayoutParams(videoParams);
			videoView.setVisibility(View.INVISIBLE);
		}
		else{
			videoView.setVisibility(View.INVISIBLE);
		}
    	}catch (Exception e) {
    		finish();
    		} 
		videoView.setBackgroundDrawable(new BitmapDrawable(thumbnailBitmap));


		RelativeLayout.LayoutParams thumbnailParams=new RelativeLayout.LayoutParams(displayWidth, displayWidth);
		thumbnailView.setLayoutParams(thumbnailParams);
		thumbnailView.setImageBitmap(thumbnailBitmap);
		

		RelativeLayout.LayoutParams playParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		playParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Each listener is constructed with this activity; play clicks, playback end and add-audio
		// clicks are handled by these separate classes.
		playButton.setOnClickListener(new PlayClickListener(this));

		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));

		addAudioButton.setOnClickListener(new AddAudioClickListener(this));
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When an ad is ready, the new close listener replaces the reloading one set in
				// loadInterstitialAd and opens the next screen only after the ad is dismissed;
				// otherwise the next screen opens at once. Both paths pass videoPath as "filepath"
				// together with the two native-ad extras.
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener(){
						@Override
							public void onAdClosed(){
							Intent previewActivity = new Intent(getApplicationContext(), VideoWithNativeAd.class);
							previewActivity.putExtra("filepath",videoPath);
							previewActivity.putExtra("nativeAd1","YOUR_NATIVE_AD_PLACEMENT_ID_1");
							previewActivity.putExtra("nativeAd2","YOUR_NATIVE_AD_PLACEMENT_ID_2");
							startActivity(previewActivity);
							}
					});
					interstitialAd.show();
				} else {
						Intent previewActivity = new Intent(getApplicationContext(), VideoWithNativeAd.class);
						previewActivity.putExtra("filepath",videoPath);
						previewActivity.putExtra("nativeAd1","YOUR_NATIVE_AD_PLACEMENT_ID_1");
						previewActivity.putExtra("nativeAd2","YOUR_NATIVE_AD_PLACEMENT_ID_2");
						startActivity(previewActivity);
          		    }
			}
		});
	}

	
	/**
	 * Attaches a fresh MediaController, points the video view at videoPath, and swaps visibility
	 * so the video replaces the thumbnail before playback starts.
	 */
	public void startVideoPlayback() {
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(videoPath);
		videoView.setVisibility(View.VISIBLE);
		thumbnailView.setVisibility(View.INVISIBLE);
		videoView.start();
	}

	

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		try {
			
			// Any result but RESULT_OK, such as a cancelled pick, is ignored.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				// audioPath is cleared so that a path from an earlier pick cannot survive a branch
				// that resolves nothing.
				selectedUri = data.getData();
				audioPath = null;

				// From KitKat on, mp3 URIs from three content authorities become paths by removing
				// the authority prefix and URL-decoding the rest, e.g.
				// "<prefix>/sdcard/My%20Song.mp3" gives "/sdcard/My Song.mp3". Other mp3 URIs, any
				// URI not starting with "file", and file URIs ending in .mp3 go through
				// UriPathUtils.getPath; a file URI without the .mp3 ending is rejected with a
				// toast.
				if (sdkVersion >= Build.VERSION_CODES.KITKAT) {

					if(selectedUri.toString().endsWith("mp3") || selectedUri.toString().endsWith("MP3")){

						if(selectedUri.toString().startsWith("content://com.estrongs.files")){

							audioPath=URLDecoder.decode(selectedUri.toString().replace("content://com.estrongs.files",""));
						}

						else if(selectedUri.toString().startsWith("content://fm.clean")){

							if(selectedUri.toString().endsWith("mp3") || selectedUri.toString().endsWith("MP3"))
								audioPath=URLDecoder.decode(selectedUri.toString().replace("content://fm.clean/document",""));

						}else if(selectedUri.toString().startsWith("content://com.topnet999.android.filemanager")){

							if(selectedUri.toString().endsWith("mp3") ||selectedUri.toString().endsWith("MP3"))
								audioPath=URLDecoder.decode(selectedUri.toString().replace("content://com.topnet999.android.filemanager",""));

						}else{

							// Any Throwable from getPath is logged and leaves audioPath null,
							// which the check after the branches reports as an unsupported format.
							try {
								audioPath = UriPathUtils.getPath(context, selectedUri);
							} catch (Throwable e) {
								e.printStackTrace();
							}

						}
					}
					else if(!selectedUri.toString().startsWith("file")){

						try {
							audioPath = UriPathUtils.getPath(context, selectedUri);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					else if(selectedUri.toString().endsWith(".mp3") || selectedUri.toString().endsWith(".MP3")){

						try {
							audioPath = UriPathUtils.getPath(context, selectedUri);
						} catch (Throwable e) {
							e.printStackTrace();
						}

					}else{

						Toast.makeText(getApplicationContext(), "Supports mp3 only....", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (sdkVersion < Build.VERSION_CODES.KITKAT){

					if(sdkVersion >= Build.VERSION_CODES.KITKAT){
						Toast.makeText(getApplicationContext(), "Supports mp3 only..", Toast.LENGTH_SHORT).show();
						return;
					}

					if(selectedUri.toString().startsWith("file://")){
						String part1 = selectedUri.toString().split("//")[0];
						Log.i("part1>>>>>>>>>>", part1);
						System.out.println("---"+part1);
						String part2 = selectedUri.toString().split("//")[1];
						Log.i("part2>>>>>>>>>>",part2);
						System.out.println("---"+part2);
						int slashIndex = part2.indexOf("/");
						audioPath = "/"+part2.substring(slashIndex+1);
					}
					else{
						try {
							audioPath = UriPathUtils.getPath(context, selectedUri);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				// A null or empty path means no branch above produced one.
				if("".equals(audioPath) || audioPath== null){
					Toast.makeText(getApplicationContext(), "Unsupported format...", Toast.LENGTH_LONG).show();
				} else{
				// The pairing is chosen by the path endings: a 3gp or mp4 video, each with an mp3
				// audio path. A missing audio duration makes parseInt throw into the outer catch
				// before any merge starts. Only the 3gp branch rebuilds the background thumbnail,
				// and it does so from outputVideoPath.
				if (videoPath.endsWith("3gp") && (audioPath.endsWith("mp3")||audioPath.endsWith("MP3"))){
						audioPath= URLDecoder.decode(audioPath);
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						try {
							retriever.setDataSource(audioPath);
							audioDurationSeconds = Integer.parseInt(retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
						} finally {
							retriever.release();
						}
						mergeAudio(videoPath,audioPath, outputVideoPath);
						mergeDone = 1;
						thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(outputVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
						videoView.setBackgroundDrawable(new BitmapDrawable(thumbnailBitmap));

				}else if(videoPath.endsWith("mp4") && (audioPath.endsWith("mp3") || audioPath.endsWith("MP3"))){
					audioPath= URLDecoder.decode(audioPath);
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
						retriever.setDataSource(audioPath);
						audioDurationSeconds = Integer.parseInt(retriever
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
					} finally {
						retriever.release();
					}
					mergeAudio(videoPath,audioPath, outputVideoPath);
					mergeDone = 1;
				}
				else{
					// Any other pairing, such as an mkv video or an m4a audio path, gets this
					// toast and no merge.
					Toast.makeText(getApplicationContext(), "Supports mp3 only....", Toast.LENGTH_LONG).show();
				}
				
				}
			}
		} catch (Exception e) {
			// Any exception raised while handling the result, such as a null Intent or an
			// unreadable duration, ends in this toast; super.onActivityResult is called only on
			// this path.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"format not supported...", Toast.LENGTH_LONG).show();
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	/**
	 * Asks the media scanner to index the file at path so that it appears in media listings.
	 */
	public void scanMediaFile(String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(path);
		Uri fileContentUri = Uri.fromFile(file);
		mediaScanIntent.setData(fileContentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Children are deleted before their directory because File.delete removes only empty
	 * directories.
	 */
	public void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files)
				deleteRecursively(child);
		}
		file.delete();
	}
	private void mergeAudio(String videoPath, String audioPath, String outputPath){

		// The task is built with this activity and run with the video path and the output path, in
		// that order.
		AudioMergeTask audioMergeTask = new AudioMergeTask(this);
		audioMergeTask.execute(videoPath,outputPath);

	}

@Override
protected void onResume() {
// Every return to the screen, such as coming back from VideoWithNativeAd, resets it to the
// thumbnail with the play button visible.
videoView.setVisibility(View.INVISIBLE);
thumbnailView.setVisibility(View.VISIBLE);
playButton.setVisibility(View.VISIBLE);
super.onResume();
}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {

		// Playback stops whenever the screen leaves view, so onResume can show the thumbnail
		// again.
		videoView.stopPlayback();
		videoView.removeCallbacks(null);
		super.onStop();
	}


}
