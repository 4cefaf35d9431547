// Stand-in for the MTOP client SDK (mtopsdk): builds and sends one request to the gateway (the
// in-process mtopsdk.gateway.MtopGateway) and hands the answer to the listeners: on the caller's
// thread for syncRequest, on an mtopsdk callback thread for asyncRequest.
package mtopsdk.mtop.intf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.gateway.MtopGateway;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;

public class MtopBuilder {
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ExecutorService CALLBACK_POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mtopsdk-callback-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    protected final Mtop mtopInstance;
    protected final MtopRequest request;
    protected final String ttid;
    private MethodEnum method = MethodEnum.GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private final List<MtopListener> listeners = new ArrayList<>();
    /**
     * Both setters store these timeouts, but send never reads them, because this stub opens no
     * connection; in the real SDK they bound the network request.
     */
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;

    public MtopBuilder(Mtop mtopInstance, MtopRequest request, String ttid) {
        this.mtopInstance = mtopInstance;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        connectionTimeout = timeout;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        socketTimeout = timeout;
        return this;
    }

    public MtopResponse syncRequest() {
        MtopResponse response = send();
        notifyListeners(response);
        return response;
    }

    public void asyncRequest() {
        CALLBACK_POOL.execute(() -> notifyListeners(send()));
    }

    protected void notifyListeners(MtopResponse response) {
        for (MtopListener listener : listeners) {
            if (listener instanceof MtopCallback.MtopFinishListener) {
                ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), null);
            }
        }
    }

    private MtopResponse send() {
        MtopResponse response;
        if (!isNetworkConnected(mtopInstance.getContext())) {
            response = new MtopResponse(request.getApiName(), request.getVersion(),
                    ErrorConstant.ERRCODE_NO_NETWORK, ErrorConstant.ERRMSG_NO_NETWORK);
            response.setResponseCode(-1);
        } else {
            MtopGateway.Call call = new MtopGateway.Call(request.getApiName(), request.getVersion(),
                    request.getData(), method.name(), request.isNeedSession(), headers, queryParameters,
                    mtopInstance.getInstanceId(), mtopInstance.getEnvMode(), mtopInstance.getSid(),
                    mtopInstance.getUserId(), mtopInstance.getUtdid(), ttid, mtopInstance.getAppVersion());
            response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
            response.setBytedata(MtopGateway.serve(call));
            response.setResponseCode(200);
            response.parseJsonByte();
        }
        if (mtopInstance.isLogSwitch()) {
            TBSdkLog.d("mtopsdk.MtopBuilder", request.getKey() + " -> " + response);
        }
        return response;
    }

    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
