package com.alibaba.mmc.ruyistore.common_ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Shared dialogs of the common UI.
 */
public class LstDialog {

    /**
     * Shows a spinner that the back key and outside touches don't close; the caller dismisses the
     * returned dialog.
     */
    public static Dialog showProgress(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
