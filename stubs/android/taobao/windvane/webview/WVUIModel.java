// Stand-in for WindVane's WVUIModel: the loading view and error page that a WindVane web view shows
// over its content.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class WVUIModel {
    private final Context context;
    private final ViewGroup host;
    private View loadingView;
    private View errorView;
    private boolean showLoading;

    public WVUIModel(Context context, ViewGroup host) {
        this.context = context;
        this.host = host;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void setLoadingView(View view) {
        detach(loadingView);
        loadingView = view;
    }

    public void showLoadingView() {
        if (showLoading && loadingView != null) {
            show(loadingView);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setErrorView(View view) {
        detach(errorView);
        errorView = view;
    }

    /** Shows the error view over the page; the next page start hides it again. */
    public void loadErrorPage() {
        hideLoadingView();
        if (errorView != null) {
            show(errorView);
        }
    }

    public void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void show(View view) {
        if (view.getParent() == null) {
            host.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }

    private void detach(View view) {
        if (view != null && view.getParent() == host) {
            host.removeView(view);
        }
    }
}
