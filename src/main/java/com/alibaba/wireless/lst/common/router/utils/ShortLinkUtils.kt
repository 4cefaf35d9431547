/*
 * Resolves short links and maps URLs onto the home page route. getRealUrl checks isShortUrl, then
 * sends a GET without following redirects and returns the Location header of a 301 or 302. Any
 * other status or any error returns the input unchanged. generateDestUrl works on its own and
 * wraps a path into the home route's page parameter.
 */
package com.alibaba.wireless.lst.common.router.utils

import android.net.Uri
import android.text.TextUtils
import com.alibaba.wireless.lst.common.loign.homePageURL
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object ShortLinkUtils {
    /**
     * 是否短连接
     */
    private fun isShortUrl(url: String): Boolean {
        try {
            // A URL with no host, or with a host lacking .tb.cn, is not treated as short.
            val host = Uri.parse(url).host
            if (host != null && host.contains(".tb.cn"))
                return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun getRealUrl(shortUrl: String): String {
        if (!isShortUrl(shortUrl)) {
            return shortUrl
        }

        // This does blocking network I/O, so it cannot run on the Android main thread.
        var connection: HttpURLConnection? = null
        try {
            val url = URL(shortUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Redirects are not followed, so the 3xx status and its Location header stay readable
            // here.
            connection.instanceFollowRedirects = false
            connection.connect()

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                val headerField = connection.getHeaderField("Location")
                return headerField
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }

        return shortUrl
    }

    /**
     * 短连接拼接成首页的路由链接
     */
    @JvmStatic
    fun generateDestUrl(url: String): String {
        var path: String? = url
        if (!TextUtils.isEmpty(url)) {
            try {
                // For these banner URLs, the path query parameter becomes the page; without it,
                // the plain home route is returned.
                if (url.startsWith("https://pathbanner.hemamax")) {
                    val uri = Uri.parse(url)
                    path = uri?.getQueryParameter("path") ?: return homePageURL
                } else if (url.startsWith("https")) {
                    return url
                }

                return homePageURL + "&page=" + URLEncoder.encode(path, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        return homePageURL//默认链接是首页的路由
    }
}
