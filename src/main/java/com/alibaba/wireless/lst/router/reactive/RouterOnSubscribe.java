package com.alibaba.wireless.lst.router.reactive;

import android.app.Fragment;
import android.content.Context;

import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.router.tool.ModelParser;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runs one route when subscribed: binds the model to its source, passes it through the router's
 * model filters, then calls its action (the parser's empty action when no entry matched). Emits one
 * Response and completes; an action that throws
 * ends in onError.
 */
public class RouterOnSubscribe implements ObservableOnSubscribe<Response> {

    private final Object context;
    private final RoutingModel model;

    private RouterOnSubscribe(Object context, RoutingModel model) {
        this.context = context;
        this.model = model;
    }

    public static RouterOnSubscribe create(Object context, RoutingModel model) {
        return new RouterOnSubscribe(context, model);
    }

    @Override
    public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
        if (model == null) {
            emitter.onNext(new Response(null, false));
            emitter.onComplete();
            return;
        }
        if (context instanceof Fragment) {
            model.sourceFragment((Fragment) context);
        } else if (context instanceof Context) {
            model.sourceContext((Context) context);
        }
        RoutingModel checked = Router.getInstance().getFilters().check(model);
        if (checked == null) {
            emitter.onNext(new Response(model, false));
            emitter.onComplete();
            return;
        }
        IRouterAction action = checked.getAction();
        action.call(checked);
        emitter.onNext(new Response(checked, action != ModelParser.EMPTY_ACTION));
        emitter.onComplete();
    }
}
