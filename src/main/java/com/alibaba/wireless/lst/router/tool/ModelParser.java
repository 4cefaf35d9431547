package com.alibaba.wireless.lst.router.tool;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.base.IParser;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.Map;

/**
 * Turns a uri into a RoutingModel: its parts, its query parameters, and the action of the first
 * page entry whose rule matches it. An empty uri gives null.
 */
public class ModelParser implements IParser<String, RoutingModel> {

    /**
     * The action of a model that no entry matches: does nothing.
     */
    public static final IRouterAction EMPTY_ACTION = new IRouterAction() {
        @Override
        public Void call(RoutingModel model) {
            return null;
        }
    };

    private static final ModelParser one = new ModelParser();

    private volatile RuleActionMap pageMap;

    private ModelParser() {
    }

    public static ModelParser one() {
        return one;
    }

    public IParser<String, RoutingModel> init(RuleActionMap pageMap) {
        this.pageMap = pageMap;
        return this;
    }

    @Override
    public RoutingModel parse(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        RoutingModel model = new RoutingModel().uri(uri);
        Uri parsed = Uri.parse(uri);
        model.setScheme(parsed.getScheme()).setHost(parsed.getHost()).setPath(parsed.getPath());
        if (parsed.isHierarchical()) {
            for (String name : parsed.getQueryParameterNames()) {
                model.queryParams().put(name, parsed.getQueryParameter(name));
            }
        }
        if (pageMap != null) {
            for (Map.Entry<MatchRuleEntry, IRouterAction> entry : pageMap.entries()) {
                if (entry.getKey().match(uri)) {
                    model.action(entry.getValue());
                    break;
                }
            }
        }
        return model;
    }
}
