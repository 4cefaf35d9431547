// Stand-in for the MTOP client SDK (mtopsdk): one client instance per id, holding the session,
// device id and environment that each request of it carries to the gateway.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private final Context context;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String sid;
    private volatile String userId;
    private volatile String utdid;
    private volatile boolean logSwitch;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
    }

    public static Mtop instance(Context context) {
        return instance(DEFAULT_INSTANCE_ID, context);
    }

    public static synchronized Mtop instance(String instanceId, Context context) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId, context == null ? null : context.getApplicationContext());
            INSTANCES.put(instanceId, mtop);
        }
        return mtop;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    /**
     * Reads API_NAME, VERSION, NEED_ECODE and NEED_SESSION from the bean; its other fields become
     * the request data.
     */
    public MtopBuilder build(IMTOPDataObject dataObject, String ttid) {
        MtopRequest request = new MtopRequest();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            for (Class<?> c = dataObject.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals(field.getName().toUpperCase())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : dataObject);
                    switch (field.getName()) {
                        case "API_NAME": request.setApiName(String.valueOf(value)); break;
                        case "VERSION": request.setVersion(String.valueOf(value)); break;
                        case "NEED_ECODE": request.setNeedEcode(Boolean.TRUE.equals(value)); break;
                        case "NEED_SESSION": request.setNeedSession(Boolean.TRUE.equals(value)); break;
                        default:
                            if (value != null && !field.isSynthetic() && !"serialVersionUID".equals(field.getName())) {
                                data.put(field.getName(), value);
                            }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad request bean " + dataObject.getClass(), e);
        }
        request.setData(data.toString());
        return build(request, ttid);
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        return registerSessionInfo(null, null);
    }

    public Mtop registerUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    /**
     * The mode is only recorded and handed to the gateway with each call, where a handler may read
     * it. The real SDK instead sends later requests to the gateway host of that environment.
     */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public Mtop logSwitch(boolean open) {
        this.logSwitch = open;
        return this;
    }

    public String getInstanceId() { return instanceId; }
    public Context getContext() { return context; }
    public EnvModeEnum getEnvMode() { return envMode; }
    public String getSid() { return sid; }
    public String getUserId() { return userId; }
    public String getUtdid() { return utdid; }
    public boolean isLogSwitch() { return logSwitch; }

    public String getAppVersion() {
        return MtopSetting.APP_VERSION.get(instanceId);
    }
}
