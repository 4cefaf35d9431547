// Stand-in for Alibaba's common service-proxy library (com.alibaba.android.common): hands out the
// app context and named services (e.g. "common_logger", "common_thread_pool").
package com.alibaba.android.common;

import android.content.Context;

public interface ServiceProxy {
    Object getService(String serviceName);

    Context getApplicationContext();
}
