package unnamed;

import android.app.Activity;

/**
 * Common base of the app's screens that keep the window's action bar.
 */
public class BaseActivity extends Activity {
}
