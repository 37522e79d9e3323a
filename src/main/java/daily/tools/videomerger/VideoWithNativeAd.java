package daily.tools.videomerger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Final preview: plays the video at "filepath" between two native ads whose ad unit ids are
 * "nativeAd1" and "nativeAd2".
 */
public class VideoWithNativeAd extends Activity {
	private NativeExpressAdView nativeAd1, nativeAd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_with_native_ad);
		Intent intent = getIntent();

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(intent.getStringExtra("filepath"));
		videoView.start();

		nativeAd1 = (NativeExpressAdView) findViewById(R.id.nativeAd1);
		nativeAd1.setAdUnitId(intent.getStringExtra("nativeAd1"));
		nativeAd1.loadAd(new AdRequest.Builder().build());
		nativeAd2 = (NativeExpressAdView) findViewById(R.id.nativeAd2);
		nativeAd2.setAdUnitId(intent.getStringExtra("nativeAd2"));
		nativeAd2.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onDestroy() {
		nativeAd1.destroy();
		nativeAd2.destroy();
		super.onDestroy();
	}
}
