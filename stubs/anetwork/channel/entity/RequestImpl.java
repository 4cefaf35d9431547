// Stand-in for the ANet network SDK's request (anetwork.channel.entity.RequestImpl): holds what
// DegradableNetwork needs to open the connection.
package anetwork.channel.entity;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import anetwork.channel.Request;

public class RequestImpl implements Request {
    public final URL url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public int retryTime;
    public boolean followRedirects = true;
    public int readTimeout;
    public int connectTimeout;

    public RequestImpl(URL url) {
        this.url = url;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
}
