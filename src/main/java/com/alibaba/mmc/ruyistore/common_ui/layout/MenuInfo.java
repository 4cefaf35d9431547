package com.alibaba.mmc.ruyistore.common_ui.layout;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A title-bar menu: its name and icon (resource, bitmap, drawable or URL, the first set wins), its
 * red-dot count, and what a tap does. Logotype 0 shows the name as a text button, any other value an
 * icon button.
 */
public class MenuInfo {

    public interface MenuClickListener {
        void OnClickListener(int position);
    }

    /** "message" and "more" menus follow the unread count. */
    public String type;
    public List<MenuItem> subItems;
    public int iconPaddingDp;

    private final String menuName;
    private final int resId;
    private final int tagId;
    private final MenuClickListener clickListener;
    private int logotype;
    private int redPointNum;
    private Bitmap bitmap;
    private Drawable drawable;
    private String resUrl;

    public MenuInfo(String menuName, int resId, int tagId, MenuClickListener clickListener) {
        this.menuName = menuName;
        this.resId = resId;
        this.tagId = tagId;
        this.clickListener = clickListener;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getResId() {
        return resId;
    }

    public int getTagId() {
        return tagId;
    }

    public MenuClickListener getClickListener() {
        return clickListener;
    }

    public int getLogotype() {
        return logotype;
    }

    public void setLogotype(int logotype) {
        this.logotype = logotype;
    }

    public int getRedPointNum() {
        return redPointNum;
    }

    public void setRedPointNum(int redPointNum) {
        this.redPointNum = redPointNum;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
}
