package unnamed;

import android.app.Activity;
import android.os.Build;

/**
 * PermissionChecker's check plus the runtime request. Before SDK 23 permissions are granted at
 * install time, so there is nothing to ask for.
 */
public class PermissionCompat extends PermissionChecker {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
