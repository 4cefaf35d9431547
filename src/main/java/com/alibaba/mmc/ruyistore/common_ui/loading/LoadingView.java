package com.alibaba.mmc.ruyistore.common_ui.loading;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner that appears only when loading lasts longer than the delay given to start, so fast
 * loads don't flash it.
 */
public class LoadingView extends ProgressBar {
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
        }
    };

    public LoadingView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void start(int delayMillis) {
        removeCallbacks(mShow);
        postDelayed(mShow, delayMillis);
    }

    public void stop() {
        removeCallbacks(mShow);
        setVisibility(GONE);
    }
}
