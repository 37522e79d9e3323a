/*
 * Robolectric tests that launch StartActivity against a local CatalogServer and check what the
 * screen shows and which activity a tap starts. A new server is made before each test and stopped
 * after it. A test lists its apps on the server first, then sets up the activity and lets
 * background loading finish. Ad callbacks and icon loads arrive later on the main looper, so tests
 * poll with waitUntil instead of asserting at once.
 */
package daily.tools.videomerger;

import static daily.tools.videomerger.TestSupport.finishAsyncTasks;
import static daily.tools.videomerger.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * A fresh server per test, so apps and files added by one test never reach the next.
     */
    private CatalogServer server;

    @Before
    public void startServer() throws Exception {
        server = new CatalogServer();
    }

    @After
    public void stopServer() {
        // Stopping at once frees port 80, which the next test's constructor binds again.
        server.stop();
    }

    /**
     * Runs the activity up to resumed, then queues an empty AsyncTask behind its own tasks; they
     * run one after another, so when it finishes the catalog load is done. If no catalog was
     * loaded, the grid's adapter is still null.
     */
    private GridView loadedGrid() throws Exception {
        final StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        finishAsyncTasks();
        return (GridView) activity.findViewById(R.id.adGrid);
    }

    @Test
    public void privacyTapOpensThePolicyAndTheNextLaunchStartsChecked() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        CheckBox box = (CheckBox) activity.findViewById(R.id.chp);
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("http://privacy.example/privacy-policy.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(box.isChecked());

        // A second launch within the same test sees what the first tap saved: its box starts
        // checked and can no longer be changed.
        CheckBox next = (CheckBox) Robolectric.setupActivity(StartActivity.class).findViewById(R.id.chp);
        assertTrue(next.isChecked());
        assertFalse(next.isEnabled());
    }

    @Test
    public void loadedNativeAdShowsItsFrameInsteadOfTheBanner() throws Exception {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // The ad stubs report onAdLoaded through a post to the main looper, so the looper must be
        // idled before the frame around adsView turns visible and the banner hides.
        waitUntil(() -> ((View) activity.findViewById(R.id.adsView).getParent()).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void catalogAppsShowWithNameFontAndIconAndATapOpensTheStore() throws Exception {
        // Only Alpha's icon is served, as an 8x8 PNG written by ImageIO; the Beta and Gamma icon
        // paths get 404, and the test waits only for Alpha's drawable.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server.addFile("/icons/alpha.png", png.toByteArray());
        server.addApp("Alpha", "com.example.alpha", "http://catalog.example/icons/alpha.png");
        server.addApp("Beta", "com.example.beta", "http://catalog.example/icons/beta.png");
        server.addApp("Gamma", "com.example.gamma", "http://catalog.example/icons/gamma.png");

        GridView grid = loadedGrid();
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        TextView name = (TextView) item.findViewById(R.id.appName);
        assertEquals("Alpha", name.getText().toString());
        Typeface font = name.getTypeface();
        // Robolectric records the asset path the typeface came from, so the test matches its end
        // rather than comparing typefaces.
        assertTrue(shadowOf(font).getFontDescription().getFamilyName().endsWith("font/HelveticaNeueLTStd-Lt.otf"));
        ImageView icon = (ImageView) item.findViewById(R.id.appIcon);
        // The icon arrives in the background, so the main looper is idled until the drawable is
        // set.
        waitUntil(() -> icon.getDrawable() != null);

        // Position 1 is Beta, the second app added. The test reads the started intent from the
        // application's shadow, not the activity's.
        grid.performItemClick(item, 1, 1);
        assertEquals("market://details?id=com.example.beta",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAMarketAppTheTapOpensTheWebStore() throws Exception {
        server.addApp("Alpha", "com.example.alpha", "http://catalog.example/icons/alpha.png");
        server.addApp("Beta", "com.example.beta", "http://catalog.example/icons/beta.png");
        Application application = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web store intent is given a resolver here, so the store link cannot open and the tap has
        // to fall back to the web URL.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.alpha"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, browser);

        GridView grid = loadedGrid();
        // Position 0 is Alpha, whose package is in the expected web URL.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(web.getDataString(), shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void withASingleAppTheTapOpensItsStorePage() throws Exception {
        server.addApp("Alpha", "com.example.alpha", "http://catalog.example/icons/alpha.png");
        GridView grid = loadedGrid();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("market://details?id=com.example.alpha",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void malformedAnswerLeavesTheGridEmpty() throws Exception {
        // A null package name leaves package_name out of Alpha's entry. One such entry leaves the
        // whole grid without an adapter, not just that item.
        server.addApp("Alpha", null, "http://catalog.example/icons/alpha.png");
        assertNull(loadedGrid().getAdapter());
    }

    @Test
    public void withoutAConnectionOnlyNoInternetShows() throws Exception {
        server.addApp("Alpha", "com.example.alpha", "http://catalog.example/icons/alpha.png");
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how the app is shown no connection. Although Alpha is listed,
        // the no-internet view must appear and the grid must stay empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        finishAsyncTasks();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nointernet).getVisibility());
        assertNull(((GridView) activity.findViewById(R.id.adGrid)).getAdapter());
    }

    @Test
    public void goNextOpensTheMainScreen() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        ArrayList<View> buttons = new ArrayList<View>();
        // The button is found by its visible text; the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Next", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedForAgainWhileDenied() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied answer to request code 112 must make the activity ask again with the same code.
        activity.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);

        StartActivity granted = Robolectric.setupActivity(StartActivity.class);
        // The permission is granted app-wide after this activity was set up. A null last request
        // then means this instance never asked, neither during setup nor after the granted answer.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(storage);
        granted.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
