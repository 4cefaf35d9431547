/*
 * Rewrites a routed URI by matching it against the regex rules in Forward.navUris, then routes the
 * result again. process checks the URI, caps redirects and looks up a rule through
 * prepareWithPattern. It fills the rule's component template with the regex capture groups, merges
 * the query parameters of the old and new URI into the chain, and hands the chain back to Router.
 * When a rule matched it returns null; otherwise it returns the chain untouched. For scan URIs the
 * new routing waits on a camera permission request.
 */
package com.alibaba.mmc.ruyistore.common.core.intercept;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog;
import com.alibaba.wireless.lst.common.extensions.IntentExtKt;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.router.NavUri;
import com.alibaba.wireless.lst.common.router.RouterInterceptor;
import com.alibaba.wireless.lst.common.router.StrSubstitutor;
import com.alibaba.wireless.lst.common.router.UrlMatchHelper;
import com.alibaba.wireless.lst.common.router.UrlPatternHelper;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriRouterInterceptor implements RouterInterceptor {
    /**
     * Prefix for the keys of capture groups, so group 1 is stored as v5nav_1 in the map handed to
     * StrSubstitutor.
     */
    private static final String NAV_MATHER_PARA = "v5nav_";

    @Override
    public RoutingModel call(RoutingModel routingModel) {
        return process(routingModel);
    }


    private RoutingModel process(RoutingModel chain) {
        if (TextUtils.isEmpty(chain.uri)) {
            return null;
        }

        // 原始URI
        final String originUri = chain.uri;
        // 重定向次数检测
        if (chain.redirectTimes > 8) {
            // Each re-route below adds one to redirectTimes, so rules that keep matching their own
            // output stop once the count passes 8.
            return null;
        }

        // 0、预处理URI
        NavUri navUri = prepareWithPattern(chain.uri, Forward.navUris);
        if (navUri != null) {
            // 1、正则表达
            Map<String, String> paraMap = new HashMap<>();
            // The rule's uri is itself a regex, compiled again on each call and matched against
            // the full incoming URI.
            Pattern pattern = Pattern.compile(navUri.getUri());
            Matcher m = pattern.matcher(chain.uri);
            // Groups from every match go under the same keys, so a later match overwrites an
            // earlier one: pattern a(\d+) on a1a2 leaves v5nav_1 = 2.
            while(m.find()) {
                for (int i = 1,n = m.groupCount(); i <= n; i++) { // 抓組參數值
                    paraMap.put(NAV_MATHER_PARA + i, m.group(i));
                }
            }

            // 2.0 解析参数
            Uri preUri = Uri.parse(chain.uri);
            // 2、构造一个新的uri
            if (!paraMap.isEmpty()) {
                // 带参数
                StrSubstitutor sub = new StrSubstitutor(paraMap);
                // Only reached when there are captures; a rule with no groups, or a pattern that
                // found no match, takes the else branch and uses the template unchanged.
                chain.uri = sub.replace(navUri.getComponentName());
            } else {
                // 不带参数
                chain.uri = navUri.getComponentName();
            }

            // 3、合并参数
            Uri subUri = Uri.parse(chain.uri);
            // Parameters are merged only when the rewritten URI has a scheme; otherwise the bare
            // rewritten string is routed as it is.
            if (subUri.getScheme() != null) {
                Uri.Builder b = subUri.buildUpon();
                // The original parameters go into the chain's map first, then the new URI's own
                // parameters overwrite any with the same name.
                if (null != preUri.getQueryParameterNames()) { // 已经有的参数
                    Set<String> queryNames = preUri.getQueryParameterNames();
                    for (String k : queryNames) {
                        String v = preUri.getQueryParameter(k);
                        chain.queryParams().put(k, v);
                    }
                }
                if (null != subUri.getQueryParameterNames()) { // 先拼
                    Set<String> queryNames = subUri.getQueryParameterNames();
                    for (String k : queryNames) {
                        String v = subUri.getQueryParameter(k);
                        chain.queryParams().put(k, v);
                    }
                }
                Set<Map.Entry<String, String>> entrySet = chain.queryParams().entrySet();
                // Keys the new URI already carries are skipped, since they are already in the
                // builder. For an original ?a=1&b=2 and a template ?b=3, the result keeps b=3 and
                // gets a=1 appended.
                for (Map.Entry<String, String> e : entrySet) { // 后拼
                    if (subUri.getQueryParameter(e.getKey()) == null) {
                        b.appendQueryParameter(e.getKey(), e.getValue());
                    }
                }
                chain.uri = b.toString();
            }

            // 4、重定向
            chain.redirectTimes += 1;
            // Scan URIs need the camera, so routing runs only once the permission is granted. The
            // cast requires the chain's context to be an Activity.
            if (originUri.startsWith("https://app.shop.example/scan")) {
                checkPermission((Activity) chain.getContext(), () -> Router.getInstance().route(chain.getContext(), chain));
            } else {
                Router.getInstance().route(chain.getContext(), chain);
            }
            // Returns null once the chain has been routed again; the chain itself is returned only
            // when no rule matched.
            return null;
        }
        return chain;
    }

    /**
     * Asks for the camera permission with a rationale text. Refusal shows the settings dialog, and
     * a grant runs onGrant.
     */
    private void checkPermission(Activity context, Runnable onGrant) {
        PermissionUtil.buildPermissionTask(context, new String[]{"android.permission.CAMERA"})
                .setBizName(context.getString(R.string.app_name)) // 自定义一些信息
                .setShowRational(true)
                .setRationalStr(context.getString(R.string.rational_scan_func_permission))
                .setTaskOnPermissionDenied(() -> showCameDeniedDialog(context)) // 自定义权限被拒绝后操作
                .setTaskOnPermissionGranted(onGrant) // 自定义权限被同意之后的操作
                .execute();
    }

    /**
     * Returns the rule from urlPatternMap that matches uri. Returns null when uri is empty or when
     * UrlMatchHelper does not report a valid URL with a target.
     */
    public NavUri prepareWithPattern(String uri, Map<String, NavUri> urlPatternMap) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // 判断是否正确URI
        Uri url = Uri.parse(uri);
        Map<String, Object> result = UrlMatchHelper.fixUrlSchemeWithUri(url);
        // urlStatus is unboxed directly, so the helper's result must contain that key as a
        // Boolean.
        if (!((Boolean) result.get("urlStatus") && (Uri) result.get("urlTarget") != null)) {
            return null;
        }

        NavUri navUri = UrlPatternHelper.getUrlRuleWithUrl(uri, urlPatternMap);
        return navUri;
    }

    /**
     * Shows a dialog with only a confirm button, which calls IntentExtKt.navigationSettings and
     * then dismisses the dialog.
     */
    private void showCameDeniedDialog(Activity context) {
        final CommDialog dialog = new CommDialog(context);
        dialog.show();
        dialog.setTitle(context.getString(R.string.title_grant_camera_permission));
        dialog.setContent(context.getString(R.string.tip_grant_camera_permission));
        dialog.setCancelBtnInVisible(View.GONE);
        dialog.setConfirmAction(context.getString(R.string.btn_positive), d -> {
            IntentExtKt.navigationSettings(context);
            d.dismiss();
            // The confirm callback is a Kotlin function returning Unit, which a Java lambda
            // satisfies by returning null.
            return null;
        });

    }
}
