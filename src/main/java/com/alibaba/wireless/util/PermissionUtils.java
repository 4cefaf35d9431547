/*
 * Requests Android runtime permissions through a runtime permission task and checks whether
 * permissions are already held. A request reports a grant or a denial to the caller's callback. On
 * denial it also shows an explanation dialog whose confirm button opens this app's page in system
 * settings. The check tests each permission and treats devices below API 23 as granted.
 */
package com.alibaba.wireless.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.lst.wireless.core.ApplicationProvider;
import com.alibaba.mmc.ruyistore.common_ui.dialog.LstAlertDialog;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * Receives the outcome of showPermissionDialog; on denial, onDenied runs before the
     * explanation dialog appears.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 唤起权限弹窗
     * @param context 上下文
     * @param permissions 权限列表
     * @param bizName 业务名称（日志追踪）
     * @param rationalStr 权限说明
     * @param explainTitle 提醒弹窗标题
     * @param explainContent 提醒弹窗主题
     * @param callback 回调结果
     */
    public static void showPermissionDialog(final Context context, String[] permissions, String bizName, String rationalStr, String explainTitle, String explainContent, final PermissionCallback callback) {
        // Without a context neither the dialog nor the settings page can be started, so no request
        // is made and the callback is never called.
        if (context == null) {
            return;
        }
        //请求调用系统的权限
        PermissionUtil.buildPermissionTask(ApplicationProvider.get(), permissions)
                .setRationalStr(rationalStr)
                .setShowRational(true)
                .setBizName(TextUtils.isEmpty(bizName) ? "defaultBiz" : bizName)
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
                    // On denial the caller hears first. The dialog is then built on the caller's
                    // context, not on the application context that the permission task uses.
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDenied();
                        }
                        // Outside touches and the close button are turned off, which steers the
                        // user to one of the two buttons.
                        new LstAlertDialog.Builder(context).setOutsideTouchable(false)
                                .setHasCloseButton(false).setTitle(explainTitle, Gravity.CENTER)
                                .setMessage(explainContent, Gravity.LEFT).
                                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dismiss before leaving for settings so the dialog is not
                                        // still showing when the user comes back.
                                        dialog.dismiss();
                                        goPermissionSetting(context);
                                    }
                                }).create().show();
                    }
                }).execute();
    }

    /**
     * 判断是否有这些权限 true所有权限均允许
     */
    public static boolean checkPermissions(String[] permissions, Context context) {
        // Collects the denied permissions, so an empty array yields true. Example: camera granted
        // and microphone denied leave one entry, so the result is false. The array must not be
        // null.
        ArrayList<String> permissionsDenieds = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermissionGranted(permission, context)) {
                permissionsDenieds.add(permission);
            }
        }
        return permissionsDenieds.size() == 0;
    }

    /**
     * 检查是否拥有指定的权限
     */
    @TargetApi(23)
    private static boolean checkPermissionGranted(String permission, Context context) {
        // Context.checkSelfPermission is an API 23 method; below it, permissions come with the install.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Opens the app details page in system settings for this package, where the user can switch
     * permissions on.
     */
    private static void goPermissionSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
