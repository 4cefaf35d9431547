// Stand-in for the AutoNavi indoor SDK's PermissionUtil: whether the app holds the permissions.
package com.autonavi.indoor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean hasSelfPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
