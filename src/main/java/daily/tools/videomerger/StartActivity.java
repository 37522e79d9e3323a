/*
 * Shows the start screen: a privacy-policy checkbox whose accepted state is kept in
 * SharedPreferences, a native ad that hides the banner image once it loads, and, when a network is
 * present, a grid of promoted apps. IconFetchTask calls fetchAdApps on a worker thread to fill
 * adApps from a server's JSON reply, then shows the grid on the UI thread if the list is not
 * empty. Tapping an app opens its store page. goNext moves to MainActivity and finishes this
 * screen, and the back key does nothing.
 */
package daily.tools.videomerger;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.AdItemLoader;
import unnamed.AppGridAdapter;

public class StartActivity extends BaseActivity {

    private DisplayMetrics displayMetrics;
    Context context;
    private static final String TAG = StartActivity.class.getSimpleName();
    GridView adGridView;

    boolean fetching = false;

    /**
     * Promoted apps parsed from the server; written by fetchAdApps on the worker thread and read
     * by showAdApps after the task ends.
     */
    ArrayList<AdItemLoader> adApps = new ArrayList<AdItemLoader>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        privacyCheckBox = (CheckBox)findViewById(R.id.chp);
        // On later launches a stored true checks and disables the box, so the policy link is
        // offered only until it has been opened once.
        SharedPreferences mPrefs = getSharedPreferences("private preference",MODE_PRIVATE);
        boolean policyAccepted = mPrefs.getBoolean("CheckboxData", false);
        if(policyAccepted)
        {
            privacyCheckBox.setChecked(true);
            privacyCheckBox.setEnabled(false);
        }
        privacyCheckBox.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        privacyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/privacy-policy.html"));
                startActivity(browserIntent);
                privacyCheckBox.setChecked(true);
                privacyCheckBox.setClickable(false);

                SharedPreferences mPrefs1 = getSharedPreferences("private preference",MODE_PRIVATE);
                mPrefs1.edit().putBoolean("CheckboxData",true).commit();

            }
        });

        final NativeExpressAdView adsView = (NativeExpressAdView) findViewById(R.id.adsView);
        final AdRequest request = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("addddddd", "adddddddd");
                FrameLayout frameLayout = (FrameLayout) adsView.getParent();
                frameLayout.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.INVISIBLE);
            }
        });
        adsView.loadAd(request);

        bannerImage = (ImageView) findViewById(R.id.banner);

        context = StartActivity.this;
        appSignature = computeSignatureHash();


        initLayout();

        displayMetrics = new DisplayMetrics();
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

        }

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Without a network the fetch is skipped and a no-internet view is shown; the grid then
        // stays empty.
        if (isNetworkAvailable()) {     // Method to check if device is connected to internet or not
            new IconFetchTask().execute("");
        } else {
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the layout; finish removes this screen so back from MainActivity does not return
     * here.
     */
    public void goNext(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * AsyncTask to fetch the Ads from server asynchronously
     */
    class IconFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return loadAdApps(urls);
        }

        /**
         * Checks the network again on the worker thread before fetching; the returned result is
         * null in every case, so showAdApps relies on adApps alone.
         */
        protected String loadAdApps(String... urls) {
            if (isNetworkAvailable()) {     // Method to check if device is connected to internet or not
                fetchAdApps();
            }
            return null;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            showAdApps(result);
        }

        /**
         * Builds the grid only when at least one app was parsed; otherwise the grid view is left
         * as it was.
         */
        protected void showAdApps(String result) {
            Log.d("adServiceIcon", "adServiceIcon" + adApps.size());
            if (adApps.size() > 0) {
                Log.d("adServiceIcon", "adServiceIcon" + adApps.size());

                AppGridAdapter adapter = new AppGridAdapter(StartActivity.this, adApps);

                adGridView = (GridView) findViewById(R.id.adGrid);
                adGridView.setAdapter(adapter);

                adGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Clicks open the store whenever an app is listed.
                        if (adApps.size() > 0) {

                            try {
                                // Tries the store app's market scheme first; if no activity
                                // handles it, the same package id opens the web store page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adApps.get(position).getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adApps.get(position).getPackageName())));
                            }

                        }

                    }

                });
            }
        }

    }

    /**
     * Method to fetch the Ads from server
     */
    public void fetchAdApps() {
        HttpClient httpclient = new DefaultHttpClient();
        try {

            HttpPost httppost = new HttpPost("http://catalog.example/apps.php");

            // Add your data
            List<NameValuePair> nameValuePairsPost = new ArrayList<NameValuePair>(3);

            nameValuePairsPost.add(new BasicNameValuePair("pid", getPackageName()));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairsPost));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse response = null;
            try {
                response = httpclient.execute(httppost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String responseText = EntityUtils.toString(response.getEntity());

            Log.w("msg", responseText);

            JSONObject jObject = null;
            try {
                jObject = new JSONObject(responseText);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONArray applist = jObject.getJSONArray("app_list");

            for (int i = 0; i < applist.length(); i++) {
                JSONObject obj = applist.getJSONObject(i);


                String app_name = obj.getString("app_name");
                String package_name = obj.getString("package_name");
                String infinity_icon = obj.getString("infinity_icon");


                AdItemLoader adApp = new AdItemLoader();
                adApp.setAppName(app_name);
                adApp.setPackageName(package_name);
                adApp.setIconUrl(infinity_icon);


                adApps.add(adApp);

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the client's connections.
            httpclient.getConnectionManager().shutdown();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 112 a refusal triggers the same request again, so the dialog repeats until
        // write access is granted; other request codes are ignored.
        switch (requestCode) {
            case 112: {
                boolean granted = (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (!granted) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                }
                break;
            }
        }
    }


    private void initLayout() {
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; being on a network
        // is not a test that the server is reachable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    String appSignature = "";
    CheckBox privacyCheckBox;
    ImageView bannerImage;
    private boolean internetChecked = false;

    /**
     * Compute the app signature
     *
     * @return appSignature
     */
    private String computeSignatureHash() {
        // Hashes each signing certificate with MD5 and Base64-encodes it; with several
        // certificates only the last one's hash is kept. Base64 flag 0 appends a newline, which
        // trim removes. Any failure returns the empty string.
        String appSignature = "";

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                appSignature = new String(Base64.encode(md.digest(), 0));
            }

            appSignature = appSignature.trim();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return appSignature;
    }

    boolean clickLocked = false;

    /**
     * Clears clickLocked when run.
     */
    private final Runnable clickUnlocker = new Runnable() {

        @Override
        public void run() {
            clickLocked = false;

        }
    };

}
