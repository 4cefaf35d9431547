// Stand-in for the MTOP gateway server: an in-process replacement that answers each API from the
// handlers a run or a test registers (API name -> handler or fixed reply), errors included, and
// keeps the calls it received. An API without a handler answers FAIL_SYS_API_NOT_FOUNDED; an API
// that needs a session answers FAIL_SYS_SESSION_EXPIRED while the client has none.
package mtopsdk.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.util.ErrorConstant;

public final class MtopGateway {
    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<Call>());

    private MtopGateway() {
    }

    /** Answers one API; it may read the call (data, session, env, ...) and may throw. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A request as the gateway receives it. */
    public static final class Call {
        public final String api;
        public final String version;
        public final String rawData;
        public final String method;
        public final boolean needSession;
        public final Map<String, String> headers;
        public final Map<String, String> queryParameters;
        public final String instanceId;
        public final EnvModeEnum env;
        public final String sid;
        public final String userId;
        public final String utdid;
        public final String ttid;
        public final String appVersion;

        public Call(String api, String version, String rawData, String method, boolean needSession,
                    Map<String, String> headers, Map<String, String> queryParameters, String instanceId,
                    EnvModeEnum env, String sid, String userId, String utdid, String ttid, String appVersion) {
            this.api = api;
            this.version = version;
            this.rawData = rawData;
            this.method = method;
            this.needSession = needSession;
            this.headers = Collections.unmodifiableMap(new java.util.LinkedHashMap<>(headers));
            this.queryParameters = Collections.unmodifiableMap(new java.util.LinkedHashMap<>(queryParameters));
            this.instanceId = instanceId;
            this.env = env;
            this.sid = sid;
            this.userId = userId;
            this.utdid = utdid;
            this.ttid = ttid;
            this.appVersion = appVersion;
        }

        /** The request's parameters; a body that is not a JSON object makes the gateway refuse it. */
        public JSONObject data() throws JSONException {
            return new JSONObject(rawData == null || rawData.isEmpty() ? "{}" : rawData);
        }
    }

    /** What the gateway answers: a result code and message, and the data of a success. */
    public static final class Reply {
        final String retCode;
        final String retMsg;
        final Object data;

        private Reply(String retCode, String retMsg, Object data) {
            this.retCode = retCode;
            this.retMsg = retMsg;
            this.data = data;
        }

        /** data: a JSON object as text, an org.json.JSONObject, a Map, or null for none. */
        public static Reply success(Object data) {
            return new Reply(ErrorConstant.ERRCODE_SUCCESS, "调用成功", data);
        }

        public static Reply error(String retCode, String retMsg) {
            return new Reply(retCode, retMsg, null);
        }
    }

    public static void register(String api, Handler handler) {
        HANDLERS.put(api, handler);
    }

    /** Answers every call of the API with success and this data (JSON object text). */
    public static void reply(String api, final String dataJson) {
        register(api, call -> Reply.success(dataJson));
    }

    /** Answers every call of the API with this error. */
    public static void fail(String api, final String retCode, final String retMsg) {
        register(api, call -> Reply.error(retCode, retMsg));
    }

    public static void remove(String api) {
        HANDLERS.remove(api);
    }

    /** Forgets all handlers and calls. */
    public static void reset() {
        HANDLERS.clear();
        CALLS.clear();
    }

    /** The calls received so far, oldest first. */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static List<Call> calls(String api) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls()) {
            if (call.api != null && call.api.equals(api)) {
                result.add(call);
            }
        }
        return result;
    }

    /** Serves one call; returns the response body the client parses. */
    public static byte[] serve(Call call) {
        CALLS.add(call);
        Reply reply;
        Handler handler = call.api == null ? null : HANDLERS.get(call.api);
        if (handler == null) {
            reply = Reply.error(ErrorConstant.ERRCODE_API_NOT_FOUND, "API不存在");
        } else if (call.needSession && (call.sid == null || call.sid.isEmpty())) {
            reply = Reply.error(ErrorConstant.ERRCODE_FAIL_SYS_SESSION_EXPIRED, "SESSION过期");
        } else {
            try {
                call.data();
                reply = handler.handle(call);
            } catch (JSONException e) {
                reply = Reply.error(ErrorConstant.ERRCODE_PARAM_FORMAT_ERROR, "参数格式错误");
            } catch (Exception e) {
                reply = Reply.error(ErrorConstant.ERRCODE_SERVICE_INNER_FAULT, "服务竟然出错了");
            }
        }
        return body(call, reply);
    }

    private static byte[] body(Call call, Reply reply) {
        try {
            JSONObject body = new JSONObject();
            body.put("api", call.api);
            body.put("v", call.version);
            body.put("ret", new org.json.JSONArray().put(reply.retCode + "::" + reply.retMsg));
            Object data = reply.data;
            if (data instanceof String) {
                data = new JSONObject((String) data);
            } else if (data instanceof Map) {
                data = new JSONObject((Map<?, ?>) data);
            }
            body.put("data", data == null ? new JSONObject() : data);
            return body.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return ("{\"api\":\"" + call.api + "\",\"ret\":[\"" + ErrorConstant.ERRCODE_SERVICE_INNER_FAULT
                    + "::服务竟然出错了\"],\"data\":{}}").getBytes();
        }
    }
}
