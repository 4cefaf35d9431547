// Stand-in for the ANet network SDK's client (anetwork.channel.degrade.DegradableNetwork): it
// hands each request to java.net.HttpURLConnection, with the request's timeouts, headers,
// redirect choice and retries, and gives the response back through ANet's Connection.
package anetwork.channel.degrade;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import anetwork.channel.Request;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.entity.RequestImpl;

public class DegradableNetwork {

    public DegradableNetwork(Context context) {
    }

    public Connection getConnection(Request request, Object context) {
        return new HttpConnection((RequestImpl) request);
    }

    private static class HttpConnection implements Connection {
        private final RequestImpl request;
        private HttpURLConnection http;
        private IOException failure;

        HttpConnection(RequestImpl request) {
            this.request = request;
        }

        private HttpURLConnection open() throws RemoteException {
            if (http == null && failure == null) {
                for (int attempt = 0; attempt <= request.retryTime; attempt++) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) request.url.openConnection();
                        c.setInstanceFollowRedirects(request.followRedirects);
                        c.setConnectTimeout(request.connectTimeout);
                        c.setReadTimeout(request.readTimeout);
                        for (Map.Entry<String, String> header : request.headers.entrySet()) {
                            c.addRequestProperty(header.getKey(), header.getValue());
                        }
                        c.getResponseCode();
                        http = c;
                        failure = null;
                        break;
                    } catch (IOException e) {
                        failure = e;
                    }
                }
            }
            if (http == null) {
                throw new RemoteException(String.valueOf(failure));
            }
            return http;
        }

        @Override
        public int getStatusCode() throws RemoteException {
            try {
                return open().getResponseCode();
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
        }

        @Override
        public String getDesc() throws RemoteException {
            try {
                return open().getResponseMessage();
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() throws RemoteException {
            return open().getHeaderFields();
        }

        @Override
        public ParcelableInputStream getInputStream() throws RemoteException {
            final HttpURLConnection c = open();
            final InputStream in;
            try {
                in = c.getInputStream();
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
            return new ParcelableInputStream() {
                @Override
                public int read(byte[] buffer) throws RemoteException {
                    try {
                        return in.read(buffer);
                    } catch (IOException e) {
                        throw new RemoteException(e.toString());
                    }
                }

                @Override
                public void close() throws RemoteException {
                    try {
                        in.close();
                    } catch (IOException e) {
                        throw new RemoteException(e.toString());
                    }
                }

                @Override
                public int length() {
                    return c.getContentLength();
                }
            };
        }

        @Override
        public void cancel() {
            if (http != null) {
                http.disconnect();
            }
        }
    }
}
