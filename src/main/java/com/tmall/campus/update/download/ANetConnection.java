/*
 * Adapts the download library's DLConnection contract to a connection from the network library.
 * openConnection builds the request and the network object, so it must run before
 * addRequestProperty and connect. connect obtains the Connection, and the status, header, stream
 * and error getters all read from it. The response stream is fetched once and cached, so
 * getInputStream and getDownloadLength share one stream. disConnect cancels the connection.
 */
package com.tmall.campus.update.download;

import android.os.RemoteException;

import anetwork.channel.Request;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.NetworkSdkSetting;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.tao.log.TLog;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class ANetConnection implements DLConnection {

    private Connection mConnection;

    private Request mRequest;

    /**
     * Stays null until the first getOriInputStream call, and is then reused for every later stream
     * or length request.
     */
    private ParcelableInputStream mInputStream;
    private DegradableNetwork network;

    public ANetConnection() {
    }

    @Override
    public void openConnection(URL url, DLConfig config) throws IOException {
        mRequest = new RequestImpl(url);
        // The request always gets three retries, whatever the config says; only the two timeouts
        // come from the config.
        mRequest.setRetryTime(3);
        mRequest.setFollowRedirects(DLConfig.REDIRECTABLE);
        mRequest.setReadTimeout(config.getReadTimeout());
        mRequest.setConnectTimeout(config.getConnectTimeout());
        // The network object is kept for connect(); calling connect or addRequestProperty before
        // this method leaves the fields null.
        network = new DegradableNetwork(NetworkSdkSetting.getContext());
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        mRequest.addHeader(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        // Every getter below dereferences mConnection, so each one needs connect() to have run
        // first.
        mConnection = network.getConnection(mRequest, null);
    }

    @Override
    public int getStatusCode() throws Exception {
        return mConnection.getStatusCode();
    }

    @Override
    public String getHeaderField(String name) {
        // Callers always get a non-null string: a missing header or any failure during the lookup
        // yields "".
        String value = "";
        try {
            Object obj = mConnection.getConnHeadFields().get(name);

            value = obj != null ? obj.toString() : "";
        } catch (Throwable e) {
            TLog.loge("anet", "get header field", e);
        }
        return value;
    }

    @Override
    public DLInputStream getInputStream() throws IOException {
        try {
            return new ANetInputStream(getOriInputStream());
        } catch (RemoteException e) {
            TLog.loge("anet", "get input stream", e);
            // The RemoteException is turned into an IOException to fit the interface; the cause is
            // only logged, not chained.
            throw new IOException("Anet");
        }

    }

    private ParcelableInputStream getOriInputStream() throws RemoteException {
        if (mInputStream == null){
            mInputStream = mConnection.getInputStream();
        }
        return mInputStream;
    }

    @Override
    public long getDownloadLength() {
        try {
            // A failed remote call returns 0, the same value an empty body would give.
            return getOriInputStream().length();
        } catch (RemoteException e) {
            TLog.loge("anet", "get input stream", e);
            return 0;
        }
    }

    @Override
    public String getErrorMsg() {
        try {
            StringBuilder builder = new StringBuilder();
            // Builds the status line, the description line, and then one "key:value" line per
            // header, so a status with two headers gives four lines.
            builder.append(mConnection.getStatusCode()).append("\n");
            builder.append(mConnection.getDesc()).append("\n");
            Map headers = mConnection.getConnHeadFields();
            for (Object key : headers.keySet()) {
                builder.append(key).append(":").append(headers.get(key)).append("\n");
            }
            return builder.toString();
        } catch (RemoteException e) {
            TLog.loge("anet", "get errormsg", e);
            return "";
        }

    }

    @Override
    public void disConnect() {
        try {
            // A failed cancel is only printed; the method never throws.
            mConnection.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
