/*
 * Permission helpers. Two checkPermissions extensions wrap PermissionUtil's task builder, one
 * taking the rationale as text and one as a string resource, and pass its granted or denied result
 * to optional callbacks. showCommDialog covers the follow-up prompt and checkPermission a silent
 * check.
 */
package com.alibaba.mmc.ruyistore.common_ui.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.alibaba.mmc.ruyistore.common_ui.R
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog
import com.alibaba.wireless.lst.common.extensions.navigationSettings
import com.taobao.runtimepermission.PermissionUtil

fun Array<String>.checkPermissions(
    context: Context,
    showRational: Boolean = true,
    rationalStr: String? = null,
    grantCallBack: (() -> Unit)?,
    deniedCallBack: (() -> Unit)?
) {
    // The business name shown comes from comm_tooltip here, while the resource overload uses
    // app_name.
    PermissionUtil.buildPermissionTask(context, this)
        .setBizName(context.getString(R.string.comm_tooltip))
        .setShowRational(showRational)
        .setRationalStr(rationalStr)
        .setTaskOnPermissionDenied {
            deniedCallBack?.invoke()
        }
        .setTaskOnPermissionGranted {
            grantCallBack?.invoke()
        }.execute()
}

fun Array<String>.checkPermissions(
    context: Context,
    showRational: Boolean = true,
    @StringRes rationalStrResId: Int = -1,
    grantCallBack: (() -> Unit)?,
    deniedCallBack: (() -> Unit)?
) {
    PermissionUtil.buildPermissionTask(context, this)
        .setBizName(context.getString(R.string.app_name))
        .setShowRational(showRational)
        .setRationalStr(context.getString(rationalStrResId))
        .setTaskOnPermissionDenied {
            deniedCallBack?.invoke()
        }
        .setTaskOnPermissionGranted {
            grantCallBack?.invoke()
        }.execute()
}

//权限被拒后，提示用户去开启时使用
fun showCommDialog(activity: Activity, title: String, content: String, confirmStr: String) {
    CommDialog(activity).run {
        show()
        setTitle(title)
        setContent(content)
        // Only the confirm button stays visible, though back can still close the dialog because
        // CommDialog sets itself cancelable.
        setCancelBtnInVisible(View.GONE)
        setConfirmAction(confirmStr) {
            activity.navigationSettings()
            it.dismiss()
        }
    }
}

fun checkPermission(context: Context, permissions: Array<String>): Boolean {
    // Returns false at the first permission reported as denied. An empty array returns true.
    permissions.forEach {
        if (ContextCompat.checkSelfPermission(
                context,
                it
            ) == PackageManager.PERMISSION_DENIED
        ) return false
    }
    return true
}
