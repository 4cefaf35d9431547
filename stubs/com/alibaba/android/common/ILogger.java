// Stand-in for Alibaba's common service-proxy library (com.alibaba.android.common): the
// "common_logger" service.
package com.alibaba.android.common;

public interface ILogger {
    void logd(String tag, String msg);

    void logi(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);

    void loge(String tag, String msg, Exception exception);
}
