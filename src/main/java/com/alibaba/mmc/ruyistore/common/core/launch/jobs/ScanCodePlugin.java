/*
 * Handles scan requests from web pages through the bridge. `execute` stores the caller's callback
 * context and resolves the host activity. It then asks for camera permission before starting a
 * scan. The `scan` and `scanBarCode` actions start the base handler's scanner with
 * `REQUEST_BARCODE`. The `qrScan` and `barScan` actions navigate to an in-app scan URL with
 * `REQUEST_COMMON_SCAN`. `onActivityResult` routes each request code to its parser, which answers
 * the stored callback with JSON or an error. Since the callback lives in one field, a later
 * `execute` replaces it, and only the latest request gets the answer.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog;
import com.alibaba.wireless.lst.common.extensions.IntentExtKt;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.Resource;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.runtimepermission.PermissionUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ScanCodePlugin extends BaseWvPlugin {
    private static final String TAG = "ScanCodePlugin";

    private static final String METHOD_SCAN = "scan";
    private static final String METHOD_SCAN_QR = "qrScan";
    private static final String METHOD_SCAN_BAR = "barScan";
    private static final String METHOD_SCAN_BAR_CODE = "scanBarCode";

    /**
     * The two request codes tell `onActivityResult` which result parser to use.
     */
    private static final int REQUEST_BARCODE = 8004;
    private static final int REQUEST_COMMON_SCAN = 8015;

    private IBaseHandler baseHandler;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This is rewritten on every `execute` and read by both result parsers and by
     * `isReleaseCamWhenBack`.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext callbackContext) {
        // The context is stored before the null checks. A call rejected below still replaces the
        // previously stored callback.
        mWVCallBackContext = callbackContext;

        baseHandler = getBaseHandler(callbackContext);
        if (baseHandler == null) {
            return false;
        }

        final Activity activity = getHost(callbackContext);
        if (activity == null) {
            return false;
        }

        // Any action not listed falls out of the switch and returns false without asking for
        // permission.
        switch (action) {
            case METHOD_SCAN:
            case METHOD_SCAN_BAR_CODE:
                checkPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        baseHandler.startScan(activity, REQUEST_BARCODE);
                    }
                });
                return true;
            case METHOD_SCAN_QR:
            case METHOD_SCAN_BAR:
                checkPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        // The action name becomes `scanType`, and the boolean is formatted as
                        // "true" or "false". For example, `qrScan` on a page whose URL has
                        // `type=inbound` produces `scanType=qrScan&releaseCam=false`.
                        String url = String.format(
                                "mmcryxd://mmc.win/scan?oneShootScan=true&scanForResult=true&scanType=%s&releaseCam=%s",
                                action, isReleaseCamWhenBack());
                        Nav.from(activity).to(Uri.parse(url), REQUEST_COMMON_SCAN);
                    }
                });
                return true;
        }

        return false;
    }

    /**
     * Asks for the camera permission and shows a rationale. If granted, it runs `grantedTask`. If
     * denied, it shows a dialog and the pending web callback gets no answer from this path.
     */
    private void checkPermission(final Activity activity, final Runnable grantedTask) {
        PermissionUtil.buildPermissionTask(activity, new String[] {Manifest.permission.CAMERA})
                .setBizName(activity.getString(R.string.app_name))
                .setShowRational(true)
                .setRationalStr(Resource.getString(R.string.rational_scan_func_permission))
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        showCameDeniedDialog(activity);
                    }
                })
                .setTaskOnPermissionGranted(grantedTask)
                .execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, and no callback is answered.
        switch (requestCode) {
            case REQUEST_BARCODE:
                onCodeScan(resultCode, data);
                break;
            case REQUEST_COMMON_SCAN:
                onTempScan(resultCode, data);
                break;
        }
    }

    private void onTempScan(int resultCode, Intent data) {
        // As in onCodeScan, a cancelled or data-less result answers with an error.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String type = data.getStringExtra("type");
            String result = data.getStringExtra("result");
            // Both extras must be non-empty. The success payload echoes them under the same keys,
            // `type` and `result`.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(result)) {
                WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("result", result);
                WindvaneUtil.success(mWVCallBackContext, jsonObject);
            }
        } else {
            WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
        }
    }

    private void onCodeScan(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The scanned text arrives in `EXTRA_TEXT`. On success it is returned as `scanvalue`,
            // with `success` sent as the string "true", not a boolean.
            String text = data.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(text)) {
                WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("scanvalue", text);
                jsonObject.put("success", "true");
                WindvaneUtil.success(mWVCallBackContext, jsonObject);
            }
        } else {
            WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
        }
    }

    private void showCameDeniedDialog(final Activity activity) {
        final CommDialog dialog = new CommDialog(activity);
        // The dialog is shown before its title, content and button are set. With the cancel button
        // gone, the only action opens the app settings and then closes the dialog.
        dialog.show();
        dialog.setTitle(activity.getString(R.string.title_grant_camera_permission));
        dialog.setContent(activity.getString(R.string.tip_grant_camera_permission));
        dialog.setCancelBtnInVisible(View.GONE);
        dialog.setConfirmAction(activity.getString(R.string.btn_positive), new Function1<Dialog, Unit>() {
            @Override
            public Unit invoke(Dialog dialog) {
                IntentExtKt.navigationSettings(activity);
                dialog.dismiss();
                return null;
            }
        });
    }

    public boolean isReleaseCamWhenBack() {
        // This reads the `type` query parameter of the URL loaded in the web view tied to the
        // latest callback context.
        Uri uri = Uri.parse(getLstWebView(mWVCallBackContext).getUrl());
        String uriType = uri.getQueryParameter("type");
        // The match is exact and case-sensitive. A missing `type` gives true, `outbound` gives
        // false, and `Inbound` gives true.
        if (uriType == null || (!uriType.equals("inbound") && !uriType.equals("outbound"))) {
            return true;
        } else {
            return false;
        }
    }
}
