/*
 * Exposes barcode scanning to web pages: execute checks for a handler and a host activity, asks
 * for camera and storage permission, then starts a scan whose request code tells the two actions
 * apart. The host activity's result comes back through onActivityResult, which routes by that code
 * to a parser that turns the scanned text into a JSON answer. The callback stored by execute is
 * shared state, read by both the permission-denied path and the result parsers, so execute must
 * run before any result can be answered.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class ScanPlugin extends BaseWvPlugin {
    private static final String SCAN_QR_CODE = "scanQRCode";
    private static final String MA_ACTION = "maAction";
    /**
     * Callback of the latest execute call; a second call before the first result arrives
     * overwrites it, so that result answers the newer caller.
     */
    private WVCallBackContext mWVCallBackContext;
    /**
     * Returns false, reporting the action as unhandled, when no handler or activity is available
     * or the action is unknown; for the two scan actions it returns true at once and answers
     * asynchronously.
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        mWVCallBackContext = wvCallBackContext;
        final IBaseHandler baseHandler = getBaseHandler(wvCallBackContext);
        if(baseHandler == null) {
            return false;
        }
        final Activity activity = getHost(wvCallBackContext);
        if(activity == null) {
            return false;
        }
        switch (action) {
            case SCAN_QR_CODE:
            case MA_ACTION:
                // Both permissions must be granted before scanning starts; on denial the caller
                // gets a NO_PERMISSION error and no scan runs.
                PermissionProposer
                        .buildPermissionTask(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                        .setTaskOnPermissionGranted(new Runnable() {
                            @Override
                            public void run() {
                                // The request code picks the parser later: scanQRCode uses 8003
                                // and maAction uses 8002, matching the cases in onActivityResult.
                                switch (action) {
                                    case SCAN_QR_CODE:
                                        baseHandler.startScan(activity, 8003);
                                        break;
                                    case MA_ACTION:
                                            baseHandler.startScan(activity, 8002);
                                        break;
                                }
                            }
                        })
                        .setTaskOnPermissionDenied(new Runnable() {
                            @Override
                            public void run() {
                                WindvaneUtil.error(mWVCallBackContext, "NO_PERMISSION");
                            }
                        })
                        .execute();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes this plugin did not start are ignored, so nothing is answered for them.
        switch (requestCode) {
            case 8002:
                onGoodsScan(resultCode, data);
                break;
            case 8003:
                onQRCodeScan(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Needs RESULT_OK, a non-null intent and non-empty EXTRA_TEXT, otherwise the caller gets an
     * error message; a scan of "abc" answers {"result":"abc","type":"QRCode"}.
     */
    private void onQRCodeScan(int resultCode, Intent result) {
        if(resultCode == Activity.RESULT_OK && result != null) {
            String info = result.getStringExtra(Intent.EXTRA_TEXT);
            if(TextUtils.isEmpty(info)) {
                WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
            } else {
                JSONObject resultObject = new JSONObject();
                resultObject.put("result", info);
                resultObject.put("type", "QRCode");
                WindvaneUtil.success(mWVCallBackContext, resultObject);
            }
        } else {
            WindvaneUtil.error(mWVCallBackContext, "未获取到信息,请重试");
        }
    }

    /**
     * Same checks as onQRCodeScan, but a success is tagged GoodsBarcode and failures use the
     * goods-specific message.
     */
    private void onGoodsScan(int resultCode, Intent result) {
        if(resultCode == Activity.RESULT_OK && result != null) {
            String info = result.getStringExtra(Intent.EXTRA_TEXT);
            if(TextUtils.isEmpty(info)) {
                WindvaneUtil.error(mWVCallBackContext, "未获取到商品信息,请重试");
            } else {
                JSONObject resultObject = new JSONObject();
                resultObject.put("result", info);
                resultObject.put("type", "GoodsBarcode");
                WindvaneUtil.success(mWVCallBackContext, resultObject);
            }
        } else {
            WindvaneUtil.error(mWVCallBackContext, "未获取到商品信息,请重试");
        }
    }
}
