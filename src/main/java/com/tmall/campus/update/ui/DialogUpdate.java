package com.tmall.campus.update.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tmall.campus.update.R;

/**
 * The update prompt: createView sets its content (title, text, confirm and cancel) and returns it
 * for the caller to fill in.
 */
public class DialogUpdate extends Dialog {

    public DialogUpdate(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public View createView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        setContentView(view);
        return view;
    }
}
