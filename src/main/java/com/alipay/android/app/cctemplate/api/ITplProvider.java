package com.alipay.android.app.cctemplate.api;

import android.content.Context;
import android.content.res.Resources;

/**
 * What the host gives the template engine: its context and the resources whose assets hold the
 * built-in templates.
 */
public interface ITplProvider {
    Context getContext();

    Resources getResources();
}
