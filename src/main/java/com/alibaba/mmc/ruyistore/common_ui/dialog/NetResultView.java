/*
 * A white panel laid over a page. It starts out showing the failed-result text, with the spinner
 * and the button hidden. onLoading swaps in the spinner and the loading text, onSuccess hides the
 * whole panel, and setButton shows a button with the caller's text and action.
 */
package com.alibaba.mmc.ruyistore.common_ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.common_ui.R;

/**
 * A page's load state over its web view: a spinner while it loads, gone once it has loaded, and a
 * failure message with a retry button when it failed.
 */
public class NetResultView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView message;
    private final Button button;

    public NetResultView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Being clickable, the panel consumes touches, so they don't reach the view underneath it.
        setClickable(true);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setText(R.string.net_result_failed);
        message.setTextColor(Color.DKGRAY);
        button = new Button(context);
        button.setVisibility(GONE);
        addView(progress);
        addView(message);
        addView(button);
        progress.setVisibility(GONE);
    }

    public void setButton(String text, OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    public void onLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        message.setText(R.string.net_result_loading);
        // This hides any button added by setButton; the button comes back only through another
        // setButton call.
        button.setVisibility(GONE);
    }

    public void onSuccess() {
        // Only the panel is hidden; the spinner and the text are left as they are, and the next
        // onLoading makes the panel visible again.
        setVisibility(GONE);
    }
}
