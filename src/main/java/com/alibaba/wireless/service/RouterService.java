package com.alibaba.wireless.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.core.Service;

/**
 * Opens a page of the program by its URI.
 */
public interface RouterService extends Service {
    void to(Context context, Uri uri);

    void to(Context context, Uri uri, Intent intent);
}
