// Stand-in for WindVane's PermissionProposer: runs a task when the app holds all the permissions it
// needs; otherwise asks for them (from an Activity) and runs the denied task.
package android.taobao.windvane.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionProposer {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            granted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            denied = task;
            return this;
        }

        public void execute() {
            boolean all = context != null;
            for (int i = 0; all && i < permissions.length; i++) {
                all = ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            }
            if (all) {
                if (granted != null) {
                    granted.run();
                }
                return;
            }
            // Unlike WindVane, which waits for the user's answer to the permission request before
            // running the granted or the denied task, this stub runs the denied task at once after
            // asking. A permission the user then grants never starts the granted task.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, permissions, 0);
            }
            if (denied != null) {
                denied.run();
            }
        }
    }
}
