/*
 * Routes app URIs through the shared Router and holds three routing configs: a map of nav URIs, a
 * white-domain list and page permissions keyed by URI. Each config arrives as a JSON string
 * through an on...Changed callback, which replaces the in-memory value and saves the raw JSON
 * under a name prefixed by URL_CONFIG_LOCAL_NAME. Before each route, initConfigFromLocalFileIfNeed
 * refills any empty config, first from that saved copy and then from bundled asset files. The to
 * overloads build a NavContext from a context and a URI string, copy the URI's query parameters
 * into it and hand it to Router. Failures are reported to LstTracker instead of being thrown.
 */
package com.alibaba.wireless.lst.common.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 跳转模块
 */
public class Forward {

    /**
     * The suffixes nav_uri, whiteDomainList and permission select separate saved entries under
     * this prefix.
     */
    private static final String URL_CONFIG_LOCAL_NAME = "mmc_router_";

    /**
     * These are replaced as a whole by the callbacks and by initConfigFromLocalFileIfNeed, not
     * updated in place.
     */
    public static List<String> whiteDomainList = new ArrayList<String>();
    public static Map<String, NavUri> navUris = new HashMap<String, NavUri>();
    public static Map<String, PagePermission> pagePermissions = new HashMap<String, PagePermission>();

    /**
     * Written before routing starts, so it holds the target URI even when routing fails.
     */
    public static String sCurrentUrl;

    /**
     * whiteDomainList becomes null while the maps are only cleared. The next init refills all
     * three, because its checks treat null and empty the same way.
     */
    public static void release() {
        if (null != whiteDomainList) {
            whiteDomainList = null;
        }
        if (null != navUris) {
            navUris.clear();
        }
        if (null != pagePermissions) {
            pagePermissions.clear();
        }
    }

    public static void onNavUriChanged(String appConfig) {
        Log.d(Forward.class, "nav uri changed: \n " + appConfig);

        Map<String, NavUri> paths = UrlConfigReadHelper.parseNavUris(appConfig);
        // Replaces the whole map instead of merging with the old one.
        navUris = paths;

        UrlConfigReadHelper.saveToXml(AppInfo.application(), URL_CONFIG_LOCAL_NAME + "nav_uri", appConfig);
    }

    public static void onWhiteDomainListChanged(String appConfig) {
        Log.d(Forward.class, "whiteDomainList changed: \n " + appConfig);

        whiteDomainList = JSON.parseArray(appConfig, String.class);

        UrlConfigReadHelper.saveToXml(AppInfo.application(), URL_CONFIG_LOCAL_NAME + "whiteDomainList",
                appConfig);
    }

    public static void onPagePermissionChanged(String appConfig) {
        Log.d(Forward.class, "domain changed: \n " + appConfig);

        // When two rules share a uri, the later one overwrites the earlier one.
        Map<String, PagePermission> permissionMap = new HashMap<String, PagePermission>();
        List<PagePermission> permissions = JSON.parseArray(appConfig, PagePermission.class);
        // A null or empty list leaves an empty map, so the next initConfigFromLocalFileIfNeed call
        // reloads permissions from storage or assets.
        if (permissions == null || permissions.isEmpty()) {
            permissionMap = new HashMap<String, PagePermission>();
        } else {
            for (PagePermission rule : permissions) {
                permissionMap.put(rule.getUri(), rule);
            }
        }
        pagePermissions = permissionMap;

        UrlConfigReadHelper.saveToXml(AppInfo.application(), URL_CONFIG_LOCAL_NAME + "permission",
                appConfig);
    }

    public static boolean to(Context context, String uri) {
        // -1 is the request code used when no result is wanted.
        return to(context, uri, -1);
    }

    public static boolean to(Context context, String uri, int requestCode) {
        Forward.sCurrentUrl = uri;
        long start = System.currentTimeMillis();
        NavContext navContext = new NavContext();
        navContext.uri = uri;
        navContext.sourceContext(context);
        navContext.requestCode = requestCode;
        Uri bUri = Uri.parse(uri);
        // Opaque URIs such as "tel:123" are not hierarchical, so no query parameters are copied
        // from them.
        if (bUri.isHierarchical()) {
            Set<String> names = bUri.getQueryParameterNames();
            for (String name : names) {
                // For a repeated parameter name, getQueryParameter returns only the first value,
                // so later values are dropped.
                String value = bUri.getQueryParameter(name);
                navContext.queryParams().put(name, value);
            }
        }
        boolean rv = to(navContext);
        long time = System.currentTimeMillis() - start;
        // Logs the elapsed time at error level on every navigation.
        Log.e("forward", "uri:" + uri + ",elapsed:" + time);
        return rv;
    }

    public static boolean to(RoutingModel model) {
        // A null or empty uri is tracked and returns false without routing.
        if (TextUtils.isEmpty(model.uri)) {
            LstTracker.newCustomEvent("Nav").control("end_empty").send();
            return false;
        }
        // Falls back to the application context when the caller supplied none.
        if (model.getContext() == null) {
            model.sourceContext(AppInfo.application());
        }

        // Fills in any config that is still empty before routing.
        initConfigFromLocalFileIfNeed();

        try {
            Router.getInstance().route(model.getContext(), model);
            // true only means that route returned without throwing.
            return true;
        } catch (Exception e) {
            LstTracker
                    .newCustomEvent("Nav")
                    .control("fail_nav")
                    .property("originUri", model.uri)
                    .property("uri", model.uri)
                    .send();
        }
        return false;
    }

    /**
     * Synchronized so that concurrent callers do not load the config twice. Each config has its
     * own try block, so a failure loading one does not stop the others from loading.
     */
    public synchronized static void initConfigFromLocalFileIfNeed() {

        try {
            if (navUris == null || navUris.size() == 0) {
                String navUrisJSON = UrlConfigReadHelper.readXml(AppInfo.application(),
                        URL_CONFIG_LOCAL_NAME + "nav_uri");
                navUris = UrlConfigReadHelper.parseNavUris(navUrisJSON);
            }
            // Second check: if the saved copy was missing or empty, the bundled asset is read
            // instead. The online environment uses one file and every other environment uses the
            // _pre file.
            if (navUris == null || navUris.size() == 0) {
                String navUrisJSON = null;
                if (Env.Companion.getEnv().getIndex() == EnvKt.ENV_KEY_ONLINE) {
                    navUrisJSON = UrlConfigReadHelper.readAssetsFileWithName("local_config_nav_uri.json");
                } else {
                    navUrisJSON = UrlConfigReadHelper.readAssetsFileWithName("local_config_nav_uri_pre.json");
                }
                navUris = UrlConfigReadHelper.parseNavUris(navUrisJSON);
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }

        try {
            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                String whiteDomainListJSON = UrlConfigReadHelper.readXml(AppInfo.application(),
                        URL_CONFIG_LOCAL_NAME + "whiteDomainList");
                whiteDomainList = JSON.parseArray(whiteDomainListJSON, String.class);
            }
            if (whiteDomainList == null || whiteDomainList.size() == 0) {
                String whiteDomainListJSON = UrlConfigReadHelper
                        .readAssetsFileWithName("local_config_whiteDomainList.json");
                whiteDomainList = JSON.parseArray(whiteDomainListJSON, String.class);
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }

        try {
            // Permissions follow the same two steps: saved copy first, then the bundled asset,
            // each turned into a map keyed by rule URI.
            if (pagePermissions == null || pagePermissions.size() == 0) {
                String permissionJSON = UrlConfigReadHelper.readXml(AppInfo.application(),
                        URL_CONFIG_LOCAL_NAME + "permission");
                List<PagePermission> permissions = JSON.parseArray(permissionJSON,
                        PagePermission.class);

                Map<String, PagePermission> permissionMap = new HashMap<String, PagePermission>();
                if (permissions == null || permissions.isEmpty()) {
                    permissionMap = new HashMap<String, PagePermission>();
                } else {
                    for (PagePermission rule : permissions) {
                        permissionMap.put(rule.getUri(), rule);
                    }
                }

                pagePermissions = permissionMap;
            }
            if (pagePermissions == null || pagePermissions.size() == 0) {
                String permissionJSON = UrlConfigReadHelper
                        .readAssetsFileWithName("local_config_permission.json");
                List<PagePermission> permissions = JSON.parseArray(permissionJSON,
                        PagePermission.class);

                Map<String, PagePermission> permissionMap = new HashMap<String, PagePermission>();
                if (permissions == null || permissions.isEmpty()) {
                    permissionMap = new HashMap<String, PagePermission>();
                } else {
                    for (PagePermission rule : permissions) {
                        permissionMap.put(rule.getUri(), rule);
                    }
                }

                pagePermissions = permissionMap;
            }
        } catch (Exception e) {
            Log.e("forward", "failed to init local conf", e);
        }
    }

    /**
     * 获取所有的 UrlWhiteList 缓存配置，过程可能发生阻塞
     */
    public static String[] getAllUrlWhiteList() {
        // May read storage and assets on the first call, which is why this can block.
        initConfigFromLocalFileIfNeed();
        if (null == whiteDomainList) {
            return null;
        }
        // Returns an array copy, so changes callers make to it do not reach the list.
        return whiteDomainList.toArray(new String[0]);
    }

    /**
     * Copies the query, path and extra parameters, in that order, as string extras. A later map
     * overwrites an earlier one that has the same key: for example, an id in both the query and
     * the extras ends up with the extra value. A null model gives an empty intent.
     */
    public static Intent getIntentFrom(RoutingModel model) {
        Intent intent = new Intent();
        if (model == null) {
            return intent;
        }
        if (model.queryParams() != null) {
            for (Map.Entry<String, String> entry : model
                    .queryParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (model.pathParams() != null) {
            for (Map.Entry<String, String> entry : model
                    .pathParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (model.extraParams() != null) {
            for (Map.Entry<String, String> entry : model
                    .extraParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }
}
