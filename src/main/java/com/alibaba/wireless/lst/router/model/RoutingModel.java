/*
 * Holds one routing request: the target URI and its scheme, host and path, path and query
 * parameter maps, extra intent values, the source Context or Fragment, a request code and an
 * optional action. Setters return the model so calls can be chained. Getters read the same fields
 * back, with fallbacks for a missing action and for the context.
 */
package com.alibaba.wireless.lst.router.model;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.tool.ModelParser;

import java.util.HashMap;
import java.util.Map;

public class RoutingModel {

    private String scheme;
    private String host;
    private String path;
    public String uri;

    public int redirectTimes;

    private IRouterAction action;
    private Context context;
    private Fragment sourceFragment;
    public int requestCode = -1;

    /**
     * Small initial capacities. The getters hand these maps out directly, so callers can change
     * them in place.
     */
    private Map<String, String> pathParams = new HashMap<>(2);
    private Map<String, String> queryParams = new HashMap<>(2);
    private Map<String, String> extraParams = new HashMap<>(3);

    public RoutingModel() {
    }

    public RoutingModel sourceContext(Context context) {
        this.context = context;
        return this;
    }

    public RoutingModel sourceFragment(Fragment fragment) {
        this.sourceFragment = fragment;
        return this;
    }

    public RoutingModel uri(String uri) {
        this.uri = uri;
        return this;
    }

    public RoutingModel requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RoutingModel action(IRouterAction action) {
        this.action = action;
        return this;
    }

    public RoutingModel setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public RoutingModel setHost(String host) {
        this.host = host;
        return this;
    }

    public RoutingModel setPath(String path) {
        this.path = path;
        return this;
    }

    public RoutingModel pathParams(Map<String, String> pp) {
        // Replaces rather than merges: old entries are cleared first, and a null map leaves the
        // map empty.
        pathParams.clear();
        if (pp != null) {
            pathParams.putAll(pp);
        }
        return this;
    }

    /**
     * Same replace rule as pathParams: clear first, then copy, with null leaving the map empty.
     */
    public RoutingModel queryParams(Map<String, String> qp) {
        queryParams.clear();

        if (qp != null) {
            queryParams.putAll(qp);
        }
        return this;
    }

    /**
     * Extras pile up across calls, and a repeated key keeps the latest value until appendExtra
     * copies and clears them.
     */
    public void extraParam(String key, String value) {
        extraParams.put(key, value);
    }

    private Intent appendExtra(Intent intent) {
        if (intent == null) {
            return null;
        }

        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Cleared after copying, so the extras go onto one intent only, and a second call adds
        // none.
        extraParams.clear();
        return intent;
    }

    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    public String uri() {
        return uri;
    }

    public Map<String, String> pathParams() {
        return pathParams;
    }

    public Map<String, String> queryParams() {
        return queryParams;
    }

    public Map<String, String> extraParams() {
        return extraParams;
    }

    public IRouterAction getAction() {
        // A missing action is replaced by the shared empty action, so callers never get null here.
        return action == null ? ModelParser.EMPTY_ACTION : action;
    }

    public Fragment getSourceFragment() {
        return sourceFragment;
    }

    public Context getSourceContext() {
        return context;
    }

    public Context getContext() {
        // A fragment source wins over a context. Its activity may be null if the fragment is not
        // attached.
        if (getSourceFragment() != null) {
            return getSourceFragment().getActivity();
        }
        return getSourceContext();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String dump() {
        StringBuilder builder = new StringBuilder();
        // Only the URI is included, wrapped in newlines.
        builder.append("\noriginal url:").append(uri).append("\n");
        return builder.toString();
    }
}
