package com.alibaba.wireless.lst.router.model;

/**
 * What a route answers: the model as it reached its action, or as a filter stopped it.
 */
public class Response {

    public final RoutingModel model;
    /**
     * False when no model was parsed, a filter stopped the route or no page entry matched.
     */
    public final boolean routed;

    public Response(RoutingModel model, boolean routed) {
        this.model = model;
        this.routed = routed;
    }
}
