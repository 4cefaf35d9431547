/*
 * Bridges a web page to a native barcode scanner through local broadcasts in both directions. The
 * page calls execute with action Barcode to switch scanning on or off and to set a repeat window,
 * and each such call broadcasts lst.scan.enable.action carrying the current enable flag.
 * initialize registers a receiver for lst.scan.barcode.result.action. While the flag is on, that
 * receiver forwards barcodes to the page as CameraCaptureBarcode events, and onDestroy unregisters
 * it. mScanable and mDuration are shared between the bridge calls and that receiver.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class CameraViewEmbededBridge extends WVApiPlugin {
    private static final String TAG = "CameraViewEmbededBridge";
    /**
     * Created in initialize and released in onDestroy; it stays null if initialize never ran,
     * which onDestroy checks.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Read by the receiver on every barcode; it starts true so barcodes pass before the page sends
     * any Barcode call.
     */
    private boolean mScanable = true;
    /**
     * Repeat window in milliseconds for the same barcode; it is 300 unless the page sends
     * someValueWait.
     */
    private int mDuration = 300;

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (TextUtils.equals(action, "Barcode")) {
            JSONObject object = JSONUtil.parseSafe(params);
            // Params that do not parse to a JSON object end the call unhandled, before any
            // broadcast is sent.
            if (object == null) return false;
            try {
                // A missing or empty action leaves the flag as it was; start turns it on, and any
                // other non-empty text turns it off.
                if(!TextUtils.isEmpty(object.getString("action"))){
                    mScanable = TextUtils.equals("start", object.getString("action"));
                }
            } catch (JSONException e) {
                mScanable = true;
            } finally {
                // Runs even after a JSONException, so the scanner side always hears the current
                // flag, including when it is unchanged.
                Intent intent = new Intent();
                intent.setAction("lst.scan.enable.action");
                intent.putExtra("enable", mScanable);

                // Without a web view there is no context to reach the broadcast manager, so the
                // flag is only kept locally.
                if (callbackContext.getWebview() != null) {
                    Log.i(TAG, "process Scanable Action:" + mScanable);
                    LocalBroadcastManager.getInstance(callbackContext.getWebview().getContext()).sendBroadcast(intent);
                }
            }

            // Read after the enable broadcast, so the new window applies only to barcodes that
            // arrive later; a read failure falls back to 300.
            if (!TextUtils.isEmpty(object.getString("someValueWait"))) {
                try {
                    mDuration = object.getInteger("someValueWait");
                } catch (JSONException e) {
                    mDuration = 300;
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        Log.i(TAG, "initialize");

        mBroadcastReceiver = new BroadcastReceiver() {
            // Kept per receiver: the last barcode sent to the page and the time it was sent, used
            // to drop quick repeats.
            String mLastBarcode;
            long mLastCurrentMills = 0;

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive");

                if (intent != null) {
                    if (mScanable) {
                        // Worked example with mDuration 300: code A fired at time 1000; A again at
                        // 1200 is dropped (200 < 300, same code); A at 1350 fires (350 >= 300); B
                        // at 1210 fires at once because it differs. The first barcode always fires
                        // because mLastCurrentMills starts at 0.
                        String barcode = intent.getStringExtra("barcode");
                        // Drop the same barcode if it arrives again within mDuration milliseconds
                        if (System.currentTimeMillis() - mLastCurrentMills >= mDuration ||
                                !TextUtils.equals(this.mLastBarcode, barcode)) {
                            this.mLastBarcode = barcode;
                            Map<String, String> map = new HashMap<>();
                            map.put("result", barcode);
                            WVResult wvResult = new WVResult();
                            wvResult.setResult("HY_SUCCESS");
                            wvResult.setData(new org.json.JSONObject(map));

                            LstTracker.newCustomEvent(TAG)
                                    .control("fireBarcodeEvent")
                                    .property("barcode", barcode)
                                    .send();

                            // The payload wraps the barcode under result with status HY_SUCCESS.
                            webView.fireEvent("CameraCaptureBarcode", wvResult.toJsonString());
                            Log.i("CameraView", "Barcode:" + barcode);

                            // Stamped only when an event fires, so the window is measured from the
                            // last forwarded barcode, not from the last dropped one.
                            mLastCurrentMills = System.currentTimeMillis();
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("lst.scan.barcode.result.action");
        // Registered on the application context's broadcast manager; onDestroy removes it through
        // mContext.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running without a completed initialize.
        if (mContext != null && mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }
    }
}
