package com.alibaba.wireless.lst.common.widgets.feature;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Something a view builds from the attributes of its XML tag, such as an icon drawable.
 */
public interface IAttributeFeature<T> {
    T get(Context context, AttributeSet attrs);
}
