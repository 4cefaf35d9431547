/*
 * Requests runtime permissions and checks whether permissions are already held. The dialog texts
 * come either from a JSON map keyed by permission type or straight from the caller. The type-based
 * overloads resolve the rationale, the explanation title and the explanation content through
 * PermissionInfoUtils, then forward to the overload that builds the permission task. A grant or a
 * denial goes to the grant callback. On denial an explanation dialog follows; each of its buttons
 * dismisses it and then reports to an optional explain callback, and the confirm button also opens
 * this app's settings page.
 */
package com.alibaba.wireless.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.net.Uri;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.wireless.core.ApplicationProvider;
import com.alibaba.mmc.ruyistore.common_ui.dialog.LstAlertDialog;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.ArrayList;

public class MMCPermissionUtil {

    /**
     * 唤起权限弹窗，用于在需要时弹窗
     * @param context               上下文
     * @param permissions           权限列表
     * @param type                  权限type
     * @param permissionInfos       各权限对应文案的jsonObject集合
     * @param grantCallback         权限请求回调
     */
    public static void requestPermission(Context context, String[] permissions, String type, JSONObject permissionInfos, PermissionCallback grantCallback) {
        // Same as the full type-based overload with no explain callback, so the dialog buttons
        // report to nobody.
        requestPermission(context, permissions, type, permissionInfos, grantCallback, null);
    }

    /**
     * 唤起权限弹窗，用于在需要时弹窗
     * @param context               上下文
     * @param permissions           权限列表
     * @param type                  权限type
     * @param permissionInfos       各权限对应文案的jsonObject集合
     * @param grantCallback         权限请求回调
     * @param explainCallback       拒绝授权提示弹窗的回调
     */
    public static void requestPermission(Context context, String[] permissions, String type, JSONObject permissionInfos, PermissionCallback grantCallback, ExplainCallback explainCallback) {
        // All three texts are looked up in the entry of permissionInfos for the type.
        JSONObject permissionInfo = permissionInfos == null ? null : permissionInfos.getJSONObject(type);
        // Each getter receives both the entry and the type itself. The entry is null when
        // permissionInfos is null or has no value for the type.
        String rationalStr = PermissionInfoUtils.getDescContent(permissionInfo, type);
        String explainTitle = PermissionInfoUtils.getExplainTitle(permissionInfo, type);
        String explainContent = PermissionInfoUtils.getExplainContent(permissionInfo, type);
        requestPermission(context, permissions, rationalStr, explainTitle, explainContent, grantCallback, explainCallback);
    }

    /**
     * 唤起权限弹窗
     * @param context              上下文
     * @param permissions          权限列表
     * @param rationalStr          权限情况说明
     * @param explainTitle         权限不足提示弹窗标题
     * @param explainContent       权限不足提示弹窗内容
     * @param grantCallback        权限请求回调
     * @param explainCallback      拒绝授权提示弹窗的回调
     */
    public static void requestPermission(final Context context, String[] permissions, String rationalStr, String explainTitle, String explainContent, final PermissionCallback grantCallback, final ExplainCallback explainCallback) {
        // A null context ends the request at once, and neither callback is called.
        if (context == null) {
            return;
        }
        //请求调用系统的权限
        PermissionUtil.buildPermissionTask(ApplicationProvider.get(), permissions)
                .setRationalStr(rationalStr)
                .setShowRational(true)
                .setBizName("defaultBiz")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        if (grantCallback != null) {
                            grantCallback.onGranted();
                        }
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
                    // On denial the grant callback is told before the explanation dialog is built,
                    // so it runs whatever the user then picks in the dialog.
                    @Override
                    public void run() {
                        if (grantCallback != null) {
                            grantCallback.onDenied();
                        }
                        new LstAlertDialog.Builder(context).setOutsideTouchable(false)
                                .setHasCloseButton(false).setTitle(explainTitle, Gravity.CENTER)
                                .setMessage(explainContent, Gravity.LEFT).
                                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel closes the dialog and only then reports onCancel;
                                        // the settings page is not opened.
                                        dialog.dismiss();
                                        if (explainCallback != null) {
                                            explainCallback.onCancel();
                                        }
                                    }
                                })
                                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // onConfirm fires after the settings activity has been
                                        // asked to start, so the caller is told only once the user
                                        // is on the way to settings.
                                        goPermissionSetting(context);
                                        if (explainCallback != null) {
                                            explainCallback.onConfirm();
                                        }
                                    }
                                }).create().show();
                    }
                }).execute();
    }
    /**
     * 判断是否有这些权限 true所有权限均允许
     */
    public static boolean checkPermissions(String[] permissions, Context context) {
        // Returns true when every permission is granted, and an empty array also returns true.
        // Example on API 23 or later: two permissions with one denied leave one entry in the list,
        // so the result is false. Below API 23 every entry counts as granted.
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
     * Opens the app details page in system settings for this package so the user can turn the
     * denied permission on.
     */
    private static void goPermissionSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity context, such as the application context, has no task to start into, so
        // FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
