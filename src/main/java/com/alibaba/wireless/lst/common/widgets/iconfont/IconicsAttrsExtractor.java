/*
 * Turns a styled-attribute array into an icon drawable: construct it with a context and the
 * TypedArray, chain the index setters for the attributes this view declares, then call extract.
 * Each index starts at -1, meaning the view does not offer that attribute. Setters can be called
 * in any order and repeated; the last value wins. The TypedArray is never recycled here, so that
 * stays with the caller, after extract has read it.
 */
package com.alibaba.wireless.lst.common.widgets.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * Reads an icon drawable out of a view's styled attributes: the caller names which attribute index
 * holds the icon, colour, size and so on; extract() builds the drawable from the attributes that
 * are set, or gives null when no icon is.
 */
public class IconicsAttrsExtractor {
    private final Context context;
    private final TypedArray typedArray;
    /**
     * -1 marks an index no setter gave; isSet treats any negative index as not configured.
     */
    private int iconId = -1;
    private int colorsId = -1;
    private int sizeId = -1;
    private int paddingId = -1;
    private int contourColorId = -1;
    private int contourWidthId = -1;
    private int backgroundColorId = -1;
    private int cornerRadiusId = -1;
    private int backgroundContourColorId = -1;
    private int backgroundContourWidthId = -1;

    public IconicsAttrsExtractor(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public IconicsAttrsExtractor iconId(int id) {
        iconId = id;
        return this;
    }

    public IconicsAttrsExtractor colorsId(int id) {
        colorsId = id;
        return this;
    }

    public IconicsAttrsExtractor sizeId(int id) {
        sizeId = id;
        return this;
    }

    public IconicsAttrsExtractor paddingId(int id) {
        paddingId = id;
        return this;
    }

    public IconicsAttrsExtractor contourColorId(int id) {
        contourColorId = id;
        return this;
    }

    public IconicsAttrsExtractor contourWidthId(int id) {
        contourWidthId = id;
        return this;
    }

    public IconicsAttrsExtractor backgroundColorId(int id) {
        backgroundColorId = id;
        return this;
    }

    public IconicsAttrsExtractor cornerRadiusId(int id) {
        cornerRadiusId = id;
        return this;
    }

    public IconicsAttrsExtractor backgroundContourColorId(int id) {
        backgroundContourColorId = id;
        return this;
    }

    public IconicsAttrsExtractor backgroundContourWidthId(int id) {
        backgroundContourWidthId = id;
        return this;
    }

    public IconicsDrawable extract() {
        // Without an icon string nothing is built, so every other attribute is ignored even when
        // present.
        String icon = isSet(iconId) ? typedArray.getString(iconId) : null;
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        // The icon string goes to the library unchanged; its format is the library's concern.
        IconicsDrawable drawable = new IconicsDrawable(context).icon(icon);
        // Each styling step runs only when its attribute has a value, so an unset one keeps the
        // library's default rather than a zero.
        if (isSet(colorsId)) {
            drawable.color(typedArray.getColorStateList(colorsId));
        }
        if (isSet(sizeId)) {
            drawable.sizePx(typedArray.getDimensionPixelSize(sizeId, 0));
        }
        if (isSet(paddingId)) {
            drawable.paddingPx(typedArray.getDimensionPixelSize(paddingId, 0));
        }
        if (isSet(contourColorId)) {
            drawable.contourColor(typedArray.getColorStateList(contourColorId));
        }
        if (isSet(contourWidthId)) {
            drawable.contourWidthPx(typedArray.getDimensionPixelSize(contourWidthId, 0));
        }
        if (isSet(backgroundColorId)) {
            drawable.backgroundColor(typedArray.getColorStateList(backgroundColorId));
        }
        if (isSet(cornerRadiusId)) {
            drawable.roundedCornersPx(typedArray.getDimensionPixelSize(cornerRadiusId, 0));
        }
        if (isSet(backgroundContourColorId)) {
            drawable.backgroundContourColor(typedArray.getColorStateList(backgroundContourColorId));
        }
        if (isSet(backgroundContourWidthId)) {
            drawable.backgroundContourWidthPx(typedArray.getDimensionPixelSize(backgroundContourWidthId, 0));
        }
        return drawable;
    }

    private boolean isSet(int id) {
        // Both must hold: the view configured the index and the XML tag actually set it. For
        // example, colorsId(3) with no colour in the tag skips the colour step.
        return id >= 0 && typedArray.hasValue(id);
    }
}
