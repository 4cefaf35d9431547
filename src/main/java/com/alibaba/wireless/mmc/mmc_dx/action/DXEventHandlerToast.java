/*
 * Shows args[0], converted with String.valueOf, as a short toast; a missing, null or empty first
 * argument shows nothing.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mmc.ruyistore.common_ui.toast.Toasts;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXEventHandlerToast extends DXAbsEventHandler {
    public final static long DX_EVENT_LST_TOAST = 4449171802169051878L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length == 0) {
            return;
        }
        Object arg = args[0];
        if (arg == null){
            return;
        }
        // Values that are not strings are shown by their toString text, so a number 3 toasts "3".
        String toastMsg = String.valueOf(arg);
        if (TextUtils.isEmpty(toastMsg)){
            return;
        }

        Toasts.makeText(runtimeContext.getContext(),toastMsg,Toast.LENGTH_SHORT).show();
    }
}
