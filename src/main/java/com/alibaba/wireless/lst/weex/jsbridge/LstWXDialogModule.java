/*
 * Lets Weex JavaScript show a native confirm dialog with confirm and cancel buttons and learn
 * which one was tapped. Both buttons route to onClickResult, which wraps the choice in a result
 * map and invokes the JavaScript callback.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class LstWXDialogModule extends WXModule {

    private static final String RESULT_OK = "success";
    private static final String RESULT_FAILED = "failed";
    private static final String RESULT = "result";
    private static final String DATA = "data";

    /**
     * 显示原生confirm
     */
    @JSMethod
    public void showConfirmDialog(String body, final JSCallback callback) {

        // The dialog is shown only in an Activity that is not finishing, and otherwise the
        // callback is never invoked. Cancelling with the back key or an outside touch also leaves
        // it uncalled, because no cancel listener is set.
        if (mWXSDKInstance.getContext() instanceof Activity && !((Activity) mWXSDKInstance.getContext()).isFinishing()) {
            new AlertDialog.Builder(mWXSDKInstance.getContext())
                    .setMessage(body)
                    .setCancelable(true)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickResult(true, callback);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickResult(false, callback);
                        }
                    })
                    .show();
        }
    }

    /**
     * The result key is "success" for both buttons. The choice goes under data as confirm, set to
     * the string "true" or "false" rather than a boolean.
     */
    private void onClickResult(boolean isOk, JSCallback callback) {
        HashMap resultMap = new HashMap(2);
        HashMap data = new HashMap(1);
        if (isOk) {
            data.put("confirm", "true");
        } else {
            data.put("confirm", "false");
        }
        resultMap.put(DATA, data);
        resultMap.put(RESULT, RESULT_OK);
        callback.invoke(resultMap);
    }

}
