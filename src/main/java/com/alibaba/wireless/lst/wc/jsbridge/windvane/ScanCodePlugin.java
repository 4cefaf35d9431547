/*
 * Starts a native scanner for the page and answers once the scan activity returns. The four
 * actions split into two flows. scan and scanBarCode call startScan with request code 8004, and
 * qrScan and barScan call startScanForResult with the action name and 8015. Each flow starts only
 * through the camera and storage permission task. onActivityResult routes by those codes to a
 * parser that turns the returned Intent into a JSON success or an error, sent through the stored
 * callback context.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class ScanCodePlugin extends BaseWvPlugin {

    private static final String METHOD_SCAN = "scan";
    private static final String METHOD_SCAN_BAR_CODE = "scanBarCode";
    private static final String METHOD_SCAN_QR = "qrScan";
    private static final String METHOD_SCAN_BAR = "barScan";

    /**
     * Set on every execute so that the permission-denied task and onActivityResult, which run
     * later, answer the latest caller.
     */
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        mWVCallBackContext = callBackContext;
        final IBaseHandler baseHandler = getBaseHandler(callBackContext);
        // Starting a scan needs both a handler and a host Activity, so if either is missing the
        // action is unhandled.
        if (baseHandler == null) {
            return false;
        }
        final Activity context = getHost(callBackContext);

        if (context == null) {
            return false;
        }
        switch (action) {
            case METHOD_SCAN:
            case METHOD_SCAN_BAR_CODE:
                checkPermission(context, new Runnable() {
                    @Override
                    public void run() {
                        baseHandler.startScan(context, 8004);
                    }
                });
                return true;
            case METHOD_SCAN_QR:
            case METHOD_SCAN_BAR:
                checkPermission(context, new Runnable() {
                    @Override
                    public void run() {
                        // The action name is forwarded, so both actions share one request code and
                        // one result parser.
                        baseHandler.startScanForResult(context, action, 8015);
                    }
                });
                return true;
            default:
                return false;
        }
    }

    private void checkPermission(Context context, Runnable task) {
        // The task runs when the permissions are granted, and denial answers the page with
        // NO_PERMISSION.
        PermissionProposer.buildPermissionTask(context, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }).setTaskOnPermissionGranted(task).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                WindvaneUtil.error(mWVCallBackContext, "NO_PERMISSION");
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These codes must match the ones passed when the scan was started; other request codes
        // are ignored.
        switch (requestCode) {
            case 8004:
                onCodeScan(resultCode, data);
                break;
            case 8015:
                onTempScan(resultCode, data);
                break;
        }
    }

    private void onTempScan(int resultCode, Intent data) {
        // As in onCodeScan, a cancelled or empty result answers with an error.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Success needs both extras: with type and result present the page gets {type,
            // result}, and if either is empty it gets the retry error.
            String type = data.getStringExtra("type");
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(result)) {
                WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject jo = new JSONObject();
                jo.put("type", type);
                jo.put("result", result);
                WindvaneUtil.success(mWVCallBackContext, jo);
            }
        } else {
            WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
        }
    }

    private void onCodeScan(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The text arrives in the standard Intent.EXTRA_TEXT extra. Success carries it as
            // scanvalue, with success set to the string "true".
            String result = data.getStringExtra("android.intent.extra.TEXT");
            if (TextUtils.isEmpty(result)) {
                WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject jo = new JSONObject();
                jo.put("scanvalue", result);
                jo.put("success", "true");
                WindvaneUtil.success(mWVCallBackContext, jo);
            }

        } else {
            WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
        }
    }
}
