package com.alibaba.mmc.ruyistore.common_ui.layout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * The title bar of a screen: back button, text or image title, up to four bar menus and a "more"
 * popup list.
 */
public interface IAliTitleBarView {
    void setBarMenu(MenuInfo menuInfo);

    void setBarMenu(ArrayList<MenuInfo> menuInfoList);

    void setBarMoreMenu(MenuInfo menuInfo);

    void setBarMoreMenu(ArrayList<MenuInfo> list);

    void setBarMenuVisibility(MenuInfo info, int visibility);

    void setBarBackgroundColor(int color);

    void setBarBackgroundAlpha(int alpha);

    void setBarBackgroundImage(int resid);

    void setBarBackgroundImage(Bitmap bitmap);

    void setBarBackgroundImage(String imageUrl);

    /** 1 for white elements on a dark bar, 2 for dark elements on a light bar. */
    void setBarUIElementColorStyle(int colorStyle);

    void setCenterCustomView(View view);

    void setAllCustomView(View view);

    void setTitle(CharSequence title);

    void setBarTitlePath(String path);

    void setBarTitleImage(Bitmap bitmap);

    void setReturnBtnBackGround(int resId);

    void setMoreBtnBackGround(int resId);

    void addMoreModel(MenuInfo menuInfo);

    void addMoreModelFront(MenuInfo menuInfo);

    void removeMoreModel(int position);

    void clearMoreMenu();
}
