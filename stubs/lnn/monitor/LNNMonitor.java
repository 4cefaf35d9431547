// Stand-in for the on-device inference SDK (LNN): its monitor, which logs each traced domain event.
package lnn.monitor;

import android.util.Log;

import java.util.HashMap;

public class LNNMonitor {
    public interface Tracer {
        void traceDomain(String domain, String point, HashMap<String, String> params);
    }

    private static final Tracer TRACER = new Tracer() {
        @Override
        public void traceDomain(String domain, String point, HashMap<String, String> params) {
            Log.i("LNNMonitor", domain + "." + point + " " + params);
        }
    };

    public static Tracer tracer() {
        return TRACER;
    }
}
