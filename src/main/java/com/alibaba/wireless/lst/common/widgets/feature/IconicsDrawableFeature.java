/*
 * Builds an IconicsDrawable from a view's XML attributes by reading the IconicsImageView styleable
 * and passing each attribute index to an IconicsAttrsExtractor. It returns null when no attribute
 * set is supplied.
 */
package com.alibaba.wireless.lst.common.widgets.feature;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alibaba.wireless.lst.common.widgets.iconfont.IconicsAttrsExtractor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.R;

public class IconicsDrawableFeature implements IAttributeFeature<IconicsDrawable> {
    @Override
    public IconicsDrawable get(Context context, AttributeSet attrs) {
        // A view created in code has no AttributeSet, so there is nothing to extract and the
        // caller gets null instead of a drawable.
        if (attrs == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconicsImageView);
        try {
            IconicsAttrsExtractor attrsExtractor = new IconicsAttrsExtractor(context, a);
            // Each builder call only registers which styleable index holds that property. Only
            // extract() reads the values from the TypedArray, after all ten indices are set.
            return attrsExtractor
                    .iconId(R.styleable.IconicsImageView_iiv_icon)
                    .colorsId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_color)
                    .sizeId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_size)
                    .paddingId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_padding)
                    .contourColorId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_contour_color)
                    .contourWidthId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_contour_width)
                    .backgroundColorId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_background_color)
                    .cornerRadiusId(R.styleable.IconicsImageView_iiv_corner_radius)
                    .backgroundContourColorId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_background_contour_color)
                    .backgroundContourWidthId(com.mikepenz.iconics.view.R.styleable.IconicsImageView_iiv_background_contour_width)
                    .extract();
        } finally {
            // Recycling happens in finally, so the TypedArray goes back to the pool even if
            // extraction throws. The extractor must not use it after get() returns.
            a.recycle();
        }
    }
}
