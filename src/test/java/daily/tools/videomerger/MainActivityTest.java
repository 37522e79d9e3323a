package daily.tools.videomerger;

import static daily.tools.videomerger.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET};
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        shadowOf(application).grantPermissions(PERMISSIONS);
    }

    @Test
    public void startOpensTheVideoGridOnceTheInterstitialCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.start).performClick();
        assertNull(shadowOf(application).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShowVideoInGrid.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFourPermissionsAreAskedForTogetherWhenOneIsMissing() {
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());

        shadowOf(application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request =
                shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void anUpgradeInstallsFfmpegAfreshAndStoresTheVersion() throws Exception {
        File ffmpeg = new File(application.getCacheDir(), "ffmpeg");
        Files.write(ffmpeg.toPath(), "old".getBytes());
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("counter", 1).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("old", new String(Files.readAllBytes(ffmpeg.toPath())));

        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("counter", 0).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(application).getInt("counter", 0));
        try (InputStream asset = application.getAssets().open("ffmpeg")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(ffmpeg.toPath()));
        }
        assertTrue(ffmpeg.canExecute());
    }

    @Test
    public void onlineTheAdItemsLoadFromTheAdsAddress() throws Exception {
        CatalogServer server = new CatalogServer();
        try {
            server.addApp("Alpha", "com.example.alpha", "http://ads.example/alpha.png");
            server.addApp("Beta", "com.example.beta", "http://ads.example/beta.png");
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            waitUntil(() -> {
                synchronized (activity.adItems) {
                    return activity.adItems.size() == 2;
                }
            });
            assertEquals("com.example.beta", activity.adItems.get(1).getPackageName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void exitClosesTheScreenAndOkOpensThePublisherSearchWhenOnline() {
        MainActivity exited = Robolectric.setupActivity(MainActivity.class);
        exited.findViewById(R.id.btnExit).performClick();
        assertTrue(exited.isFinishing());
        assertNull(shadowOf(application).getNextStartedActivity());

        MainActivity online = Robolectric.setupActivity(MainActivity.class);
        online.findViewById(R.id.btnOk).performClick();
        assertEquals("market://search?q=pub:Sample Developer",
                shadowOf(application).getNextStartedActivity().getDataString());
        assertTrue(online.isFinishing());

        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        offline.findViewById(R.id.btnOk).performClick();
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void backOpensTheStartScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
