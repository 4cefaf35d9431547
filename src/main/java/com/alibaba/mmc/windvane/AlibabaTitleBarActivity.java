/*
 * Base activity that sets up a shared title bar each time content is set. Each setContentView
 * override calls initTitleView, which finds the view with id alibaba_title_bar and either hides it
 * or shows it with a title and a home menu entry. Subclasses choose the title by overriding
 * getCommonTitle, and updateTitle refreshes it later.
 */
package com.alibaba.mmc.windvane;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mmc.ruyistore.common_ui.layout.MenuInfo;
import com.alibaba.wireless.lst.common.activity.BaseActivity;
import com.alibaba.wireless.service.Services;

public abstract class AlibabaTitleBarActivity extends BaseActivity {
    public static final String TITLE_TYPE_SET = "set";

    protected AlibabaTitleBarView titleView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleView();
    }

    /**
     * Empty by default, which hides the title bar.
     */
    protected String getCommonTitle() {
        return "";
    }

    protected void initTitleView() {
        titleView = (AlibabaTitleBarView) findViewById(R.id.alibaba_title_bar);
        // Layouts without the title bar view leave titleView null, and both updateTitle methods
        // then do nothing.
        if (titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(getCommonTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(getCommonTitle());
            // Clearing first stops repeated setContentView calls from adding the home entry twice.
            titleView.clearMoreMenu();
            titleView.addMoreModel(new MenuInfo("首页", R.drawable.v6_titleview_icon_home, 0, new MenuInfo.MenuClickListener() {
                @Override
                public void OnClickListener(int position) {
                    // The home entry routes to the app's homepage deep link.
                    Services.router().to(null, Uri.parse("mmcryxd://m.8.1688.com/homepage"));
                }
            }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-reads getCommonTitle so a subclass whose title changes can refresh it; the bar's
     * visibility is not updated here.
     */
    public void updateTitle() {
        if (titleView != null) {
            String title = getCommonTitle();
            updateTitle(title);
        }
    }

    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }

}
