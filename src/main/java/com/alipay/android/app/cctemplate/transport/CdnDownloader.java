/*
 * Downloads one URL with a plain GET over HttpURLConnection and wraps the status, headers and
 * whole body in a CdnHttpResponse. A status other than 200 raises an exception instead of
 * returning a response. The time from start to finished read is logged and, when a TemplateInfo is
 * passed, stored in it as milliseconds.
 */
package com.alipay.android.app.cctemplate.transport;

import android.os.SystemClock;

import com.alipay.android.app.cctemplate.utils.IOUtils;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * CDN 下载器, 只靠 {@link HttpURLConnection} 实现.
 *
 */
final class CdnDownloader
{

    /**
     * 下载 CDN HTTP
     *
     * @param cdnUrl 要下载的地址
     * @param info 不为空时记录下载耗时
     * @return 下载响应
     */
    static CdnHttpResponse doHttpRequest(String cdnUrl, LogItem.TemplateInfo info) throws Exception
    {
        long start = SystemClock.elapsedRealtime();
        LogUtils.record(2, "CdnDownloader::doHttpRequest", String.format("下载 %s...", cdnUrl));
        HttpURLConnection cdnConnection = null;

        URL url = new URL(cdnUrl);
        cdnConnection = (HttpURLConnection) url.openConnection();
        // Reads stall out after 10 seconds, and connecting after 20 seconds.
        cdnConnection.setReadTimeout(10 * 1000);
        cdnConnection.setConnectTimeout(20 * 1000);
        cdnConnection.setRequestMethod("GET");
        cdnConnection.connect();
        int responseCode = cdnConnection.getResponseCode();
        Map<String, List<String>> responseHeaders = cdnConnection
                .getHeaderFields();
        LogUtils.record(2, "CdnDownloader::doHttpRequest", String.format("CDN 下载响应 Header: %s", responseHeaders));

        if (responseCode != 200)
        {
            // The connection is released before throwing, so callers get no response object for
            // failed statuses.
            cdnConnection.disconnect();
            throw new RuntimeException(String.format("CDN 下载 HTTP 状态错误: %s", responseCode));
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(cdnConnection.getInputStream());
        byte[] responseData;
        try
        {
            // The entire body is read into memory; the finally block closes the stream even if
            // reading fails.
            responseData = IOUtils.toByteArray(bufferedInputStream);
        }
        finally
        {
            bufferedInputStream.close();
        }
        CdnHttpResponse result = new CdnHttpResponse(cdnUrl, responseHeaders, responseCode, responseData);
        long end = SystemClock.elapsedRealtime();
        LogUtils.record(2, "CdnDownloader::doHttpRequest", String.format("CDN 下载 %s 完成，耗时 %sms: %s", cdnUrl, end - start, result));
        if (info != null)
        {
            // Elapsed time covers connecting, headers and body; for example, 350 ms is stored as
            // "350".
            info.mUpdateTime =String.valueOf(end - start);
        }
        return result;
    }

    /**
     * Holds one download's URL, headers, status and body bytes as final fields.
     */
    final static class CdnHttpResponse
    {
        final String url;
        final Map<String, List<String>> responseHeaders;
        final int status;
        final byte[] response;

        private CdnHttpResponse(String url, Map<String, List<String>> responseHeaders, int status, byte[] response)
        {
            super();
            this.url = url;
            this.responseHeaders = responseHeaders;
            this.status = status;
            this.response = response;
        }

        @Override
        public String toString()
        {
            // Length is shown as -1 when there is no body array.
            return String.format("<CdnHttpResponse of %s, status = %s, response length = %s>", url, status, (response == null ? -1 : response.length));
        }

    }
}
