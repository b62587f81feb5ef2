package unnamed;

import android.content.Context;

/** Stand-in for the support library's permission check: the framework's own check. */
public class PermissionHelper {
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
