package com.alibaba.wireless.lst.router.filter;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The router's filter chain: uri filters run on the raw uri before parsing, model filters on the
 * parsed model before its action. Each runs in the order added; the first that returns null stops
 * the route and is reported to the interception receiver.
 */
public class Filters {

    private final List<Filter<? super String, ? extends String>> uriFilters = new CopyOnWriteArrayList<>();
    private final List<Filter<? super RoutingModel, ? extends RoutingModel>> modelFilters =
            new CopyOnWriteArrayList<>();
    private volatile InterceptionReceiver interceptionReceiver;

    public void addUriFilter(Filter<? super String, ? extends String> uriFilter) {
        uriFilters.add(uriFilter);
    }

    public void addModelFilter(Filter<? super RoutingModel, ? extends RoutingModel> modelFilter) {
        modelFilters.add(modelFilter);
    }

    public void setInterceptionReceiver(InterceptionReceiver interceptionReceiver) {
        this.interceptionReceiver = interceptionReceiver;
    }

    public String check(String uri) {
        for (Filter<? super String, ? extends String> filter : uriFilters) {
            String next = filter.call(uri);
            if (next == null) {
                intercepted(filter, uri);
                return null;
            }
            uri = next;
        }
        return uri;
    }

    public RoutingModel check(RoutingModel model) {
        for (Filter<? super RoutingModel, ? extends RoutingModel> filter : modelFilters) {
            RoutingModel next = filter.call(model);
            if (next == null) {
                intercepted(filter, model);
                return null;
            }
            model = next;
        }
        return model;
    }

    private void intercepted(Filter<?, ?> filter, Object value) {
        InterceptionReceiver receiver = interceptionReceiver;
        if (receiver != null) {
            receiver.onIntercepted(filter, value);
        }
    }
}
