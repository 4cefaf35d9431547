// Stand-in for the ANet network SDK's request (anetwork.channel.Request).
package anetwork.channel;

public interface Request {
    void setRetryTime(int retryTime);

    void setFollowRedirects(boolean followRedirects);

    void setReadTimeout(int readTimeout);

    void setConnectTimeout(int connectTimeout);

    void addHeader(String key, String value);
}
