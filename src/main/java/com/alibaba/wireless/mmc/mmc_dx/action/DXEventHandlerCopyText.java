package com.alibaba.wireless.mmc.mmc_dx.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mmc.ruyistore.common_ui.toast.Toasts;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * args === [text, toast_onsuccess, toast_onfail]
 * 拷贝功能实现
 */
public class DXEventHandlerCopyText extends DXAbsEventHandler {
    public final static long DX_EVENT_COPY_TEXT = 7532476064482811112L;

    /**
     * Copies args[0] to the clipboard, with the same text as the clip label, then toasts args[1].
     * args[1] and args[2] are optional. Each toast is shown only when it is present.
     */
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }
        String text = (String) args[0];
        String toastSuccess = args.length > 1?(String)args[1]:null;
        String toastFail = args.length > 2?(String)args[2]:null;

        try {
            ClipboardManager clipboard = (ClipboardManager) context.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));

            if (toastSuccess != null) {
                Toasts.makeText(context.getContext(), toastSuccess, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("dinamic","failed to copy", e);
            if (toastFail != null) {
                Toasts.makeText(context.getContext(), toastFail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
