/*
 * Gates the WindVane camera plugin's "takePhoto" action behind camera and storage-read permission
 * checks, and passes every other action unchanged to the base WVCamera. When the permissions are
 * granted, the runnable sets isAlive and hands the callback and params to the base takePhoto. When
 * they are denied, a dialog is shown that sends the user to the app's settings screen. If mContext
 * is not an Activity, nothing is requested and no photo is taken, yet execute still returns true.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.Manifest
import android.app.Activity
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.api.WVCamera
import android.view.View
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.wireless.lst.common.extensions.navigationSettings
import com.taobao.runtimepermission.PermissionUtil
import com.taobao.tao.log.TLog

open class WvCameraPlugin : WVCamera() {
    companion object {
        const val TAG = "WvCameraPlugin"
    }

    /**
     * For "takePhoto", true is returned as soon as the permission task is started, before any
     * grant or denial result is known.
     */
    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        TLog.logi("camera", TAG, "action:$action")
        if (action == "takePhoto") {
            checkPermission(
                if (mContext is Activity) mContext as Activity? else null,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ),
                mContext.getString(R.string.rational_permission_service),
                mContext.getString(R.string.title_grant_camera_storage_permission),
                mContext.getString(R.string.content_grant_camera_storage_permission)
            ) {
                isAlive = true
                takePhoto(callback, params)
            }
            return true
        }
        return super.execute(action, params, callback)
    }

    private fun checkPermission(
        context: Activity?,
        permissions: Array<String>,
        rationalStr: String,
        dialogTitle: String? = null,
        dialogContent: String,
        runnable: Runnable,
    ) {
        // A null Activity ends the check silently: no request, no denied dialog, and the runnable
        // never runs.
        if (context == null) return

        // The rationale text is shown because setShowRational(true) is set, and the app name is
        // passed as the business name.
        PermissionUtil.buildPermissionTask(context, permissions)
            .setBizName(context.getString(R.string.app_name))
            .setShowRational(true).setRationalStr(
                rationalStr
            )
            .setTaskOnPermissionDenied {
                // The denial path uses the same Activity that started the request as the dialog's
                // host.
                showPermissionDeniedDialog(context, dialogTitle, dialogContent)
            }
            .setTaskOnPermissionGranted(runnable)
            .execute()
    }

    private fun showPermissionDeniedDialog(
        activity: Activity,
        title: String?,
        content: String
    ) {
        val dialog = CommDialog(activity)
        dialog.run {
            show()

            setTitle(title)
            setContent(content)
            // With the cancel button gone, the only action is confirm, which opens the settings
            // screen and then dismisses the dialog.
            setCancelBtnInVisible(View.GONE)
            setConfirmAction(activity.getString(R.string.btn_positive)) {
                activity.navigationSettings()
                it.dismiss()
            }
        }
    }
}
