/*
 * Acts as the entry screen. It loads an interstitial, deletes a cached "ffmpeg" file when the
 * stored version counter is behind currentVersion, runs AppInitializer, asks for four permissions
 * and, when a network is active, fetches ad items from a remote endpoint. The start button opens
 * ShowVideoInGrid, after a loaded interstitial is dismissed or at once otherwise. Back opens
 * StartActivity, and onClick handles the btnExit and btnOk ids.
 */
package daily.tools.videomerger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdItemLoader;
import unnamed.AppInitializer;

public class MainActivity extends Activity implements View.OnClickListener{
	ImageButton startButton;
	private  int displayWidth,displayHeight;
	private AppInitializer appInitializer;
	private Context context;
	/**
	 * Replaced by the list from AdItemLoader.loadAdItems in onCreate when a network is active;
	 * otherwise it stays empty.
	 */
	ArrayList<AdItemLoader> adItems = new ArrayList<AdItemLoader>();
	/**
	 * Endpoint handed to AdItemLoader.loadAdItems.
	 */
	String videoUrl="http://ads.example/BadgeAd/Android/startadsnew.php?id=daily.tools.videomerger";
	/**
	 * Compared with the stored "counter" preference; raising it makes the next launch delete the
	 * cache file once.
	 */
	private int currentVersion=1;
	private InterstitialAd interstitialAd;
	/**
	 * Builds and loads a new interstitial on each call; closing an ad starts the next load, until
	 * the start button installs its own close listener.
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		loadInterstitialAd();


		// context must be set before clearOldCacheOnUpgrade, which uses it for getCacheDir; any
		// failure there is swallowed by the empty catch and does not stop startup.
		context=this;
		appInitializer = new AppInitializer();
		try{
		clearOldCacheOnUpgrade();
		}catch(Exception e){
		}

		appInitializer.initialize(context);
		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		startButton=(ImageButton)findViewById(R.id.start);


		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When an ad is ready, its close listener opens ShowVideoInGrid only after
				// dismissal; otherwise the grid opens immediately.
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Intent videoEditActivity = new Intent(getApplicationContext(), ShowVideoInGrid.class);
							startActivity(videoEditActivity);
						}
					});
					interstitialAd.show();
				} else {
					Intent videoEditActivity = new Intent(getApplicationContext(), ShowVideoInGrid.class);
					startActivity(videoEditActivity);
				}
			}
		});


		// The permission request is asynchronous, so the ad-item load below runs whether or not
		// the permissions are granted.
		requestStoragePermissions();
		if (isNetworkAvailable()) {
			//Load ad items
			adItems= AdItemLoader.loadAdItems(videoUrl);
		}

	}
	/**
	 * Checks only the active network: true when it exists and is connected.
	 */
	protected boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * A fresh install reads the default 0, which is below currentVersion 1, so the "ffmpeg" entry
	 * in the cache directory is deleted and 1 is stored. Later launches find equal values and do
	 * nothing, and a stored value above currentVersion is also left alone; commit writes
	 * synchronously.
	 */
	private void clearOldCacheOnUpgrade() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int savedVersionCode = prefs.getInt("counter", 0);
		if (savedVersionCode == currentVersion) {
		} else if (savedVersionCode > currentVersion) {
		} else {
			//delete cache file
			File cacheFile = new File(context.getCacheDir(), "ffmpeg");
			if (cacheFile.exists()) {

				cacheFile.delete();

			}


			// Update the shared preferences with the current version code
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("counter", currentVersion);
			editor.commit();
		}


	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		// No key is consumed here; every press, the back key included, goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// btnExit closes the screen; btnOk opens a store search through openUrl and then closes;
		// other ids do nothing.
		switch (v.getId()) {
		
		case R.id.btnExit:
		
			finish();
			break;
		case R.id.btnOk:

			openUrl("market://search?q=pub:"+"Sample Developer");
			finish();
		}

	}

	
	@Override
	public void onBackPressed() {
		// StartActivity is started before super.onBackPressed finishes this activity.
		Intent intent=new Intent(this,StartActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
	
	
	
	/**
	 * Without a connected network only a toast appears; with one, a failure to start the view
	 * intent, such as no app handling the market scheme, is ignored.
	 */
	private void openUrl(String url) {
		boolean isInternet=hasInternetConnection();
		if(isInternet){
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (Exception e) {

			}

		}else{

			Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Unlike isNetworkAvailable, this checks every network the system lists and returns true on
	 * the first one in the CONNECTED state; any exception yields false.
	 */
	private  boolean hasInternetConnection() {
		 try {   

	        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);   
	        if (cm != null)   
	        {   
	            NetworkInfo[] info = cm.getAllNetworkInfo();   
	            if (info != null) {   
	                for (int i = 0; i < info.length; i++) {   
	                    if (info[i].getState() == NetworkInfo.State.CONNECTED)   
	                    {   
	                        return true;   
	                    }   
	                }   
	            }   
	        }   
	    } catch (Exception e) {   

	    }   
	    return false;   
	}
	/**
	 * If any one of the four permissions is missing, all four are requested together with code 11.
	 */
	private void requestStoragePermissions() {
	    String[] permissions = new String[]{
	            Manifest.permission.WRITE_EXTERNAL_STORAGE,
	            Manifest.permission.READ_EXTERNAL_STORAGE,
	            Manifest.permission.ACCESS_NETWORK_STATE,
	            Manifest.permission.INTERNET
	    };

	    try {

	        if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
	                ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED ||
	                ActivityCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED ||
	                ActivityCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED
	              ) {
	            ActivityCompat.requestPermissions(this, permissions, 11);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // Code 11 matches requestStoragePermissions; the all-granted test depends on exactly four
	    // results in the order they were requested.
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    switch (requestCode) {
	        case 11:
	            if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
	                    grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

	            }
	    }
	}
}
