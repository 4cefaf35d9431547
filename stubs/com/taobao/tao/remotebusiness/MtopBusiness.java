// Stand-in for the MTOP business layer (com.taobao.tao.remotebusiness): sends a request through the
// MTOP client stand-in (to the in-process gateway) and tells the registered listener on the main
// thread: onSuccess, onSystemError for network and FAIL_SYS_ errors, onError for the API's errors.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private IRemoteListener listener;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        super(mtop, request, null);
        addListener((MtopCallback.MtopFinishListener) (event, context) -> MAIN.post(() -> deliver(event.getMtopResponse())));
    }

    /** A request of the default client instance. */
    public static MtopBusiness build(MtopRequest request) {
        return new MtopBusiness(Mtop.instance(Mtop.DEFAULT_INSTANCE_ID, null), request);
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public void startRequest() {
        asyncRequest();
    }

    private void deliver(MtopResponse response) {
        IRemoteListener l = listener;
        if (l == null) {
            return;
        }
        if (response.isApiSuccess()) {
            l.onSuccess(0, response, null, null);
        } else if ((response.isNetworkError() || response.isSystemError()) && l instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) l).onSystemError(0, response, null);
        } else {
            l.onError(0, response, null);
        }
    }
}
