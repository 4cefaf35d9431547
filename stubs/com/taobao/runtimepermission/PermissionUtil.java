// Stand-in for the runtime permission SDK (com.taobao.runtimepermission.PermissionUtil): a
// permission task checks what the app already holds and runs the granted task when it holds all,
// else the denied task. It shows no prompt of its own.
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasSelfPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable onGranted;
        private Runnable onDenied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        /**
         * These three setters ignore their argument; the SDK uses the business name and rationale
         * text for the prompt it shows, and this stub shows none.
         */
        public PermissionRequestTask setBizName(String bizName) {
            return this;
        }

        public PermissionRequestTask setShowRational(boolean showRational) {
            return this;
        }

        public PermissionRequestTask setRationalStr(String rationalStr) {
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            onGranted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            onDenied = task;
            return this;
        }

        /**
         * Nothing is requested: a permission not already held runs the denied task at once.
         */
        public void execute() {
            Runnable task = hasSelfPermission(context, permissions) ? onGranted : onDenied;
            if (task != null) {
                task.run();
            }
        }
    }
}
