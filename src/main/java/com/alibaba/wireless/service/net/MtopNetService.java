/*
 * Builds dynamic proxies for API interfaces. Each call on an @Api method turns its @Param
 * arguments into a JSON data string and builds an MtopRequest named and versioned by the
 * annotation. send then runs it synchronously through the Mtop instance with the app's ttid.
 * Observable-returning methods send only when subscribed and end with NetError when the API fails;
 * every other method sends at once and returns the NetResult. init must run first, because send
 * uses the context it stores.
 */
package com.alibaba.wireless.service.net;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.net.support.convert.NetResultConvert;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import rx.Observable;

/**
 * NetService over the app's MTOP instance: each @Api method call becomes one request whose data
 * holds the @Param arguments.
 */
public class MtopNetService implements NetService {
    private Context mContext;

    @Override
    public void init(Context context, ServiceConfig config) {
        // The application context is kept, not the caller's, so the service holds no activity.
        mContext = context.getApplicationContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T api(Class<T> apiInterface) {
        return (T) Proxy.newProxyInstance(apiInterface.getClassLoader(), new Class<?>[]{apiInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods such as toString, equals and hashCode run on the handler
                        // itself and never become requests.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        final Api api = method.getAnnotation(Api.class);
                        if (api == null) {
                            throw new IllegalArgumentException(method + " has no @Api");
                        }
                        // The request is built once, when the method is called, so each new
                        // subscription to the same Observable sends that same request again.
                        final MtopRequest request = request(api, method.getParameterAnnotations(), args);
                        // Only a declared return type of exactly rx.Observable takes the deferred
                        // path.
                        if (method.getReturnType() == Observable.class) {
                            return Observable.fromCallable(() -> {
                                NetResult result = send(api, request);
                                if (!result.isApiSuccess()) {
                                    // A failed API ends the stream with the result code and
                                    // message; on success subscribers get the fastjson copy of the
                                    // data.
                                    throw new NetError(result.errCode, result.errDescription);
                                }
                                return result.data;
                            });
                        }
                        // Blocks the calling thread until the gateway answers.
                        return send(api, request);
                    }
                });
    }

    private static MtopRequest request(Api api, Annotation[][] annotations, Object[] args) throws Exception {
        JSONObject data = new JSONObject();
        // args is null for a method with no parameters, so the loop is skipped and the data is an
        // empty object.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                // Arguments without @Param, and null arguments, are left out. For example,
                // @Param("id") 7 together with @Param("q") null gives the data {"id":7}.
                if (annotation instanceof Param && args[i] != null) {
                    data.put(((Param) annotation).value(), args[i]);
                }
            }
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(api.value());
        request.setVersion(api.version());
        request.setData(data.toString());
        return request;
    }

    private NetResult send(Api api, MtopRequest request) {
        // The post flag of @Api picks POST; otherwise the request goes as GET.
        MtopResponse response = Mtop.instance(mContext).build(request, AppInfo.INSTANCE.ttid())
                .reqMethod(api.post() ? MethodEnum.POST : MethodEnum.GET)
                .syncRequest();
        return (NetResult) new NetResultConvert().to(response);
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destory() {
    }
}
