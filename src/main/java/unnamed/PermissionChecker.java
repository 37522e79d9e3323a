package unnamed;

import android.content.Context;
import android.os.Process;

/**
 * Runtime permission check that works on every SDK level.
 */
public class PermissionChecker {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
