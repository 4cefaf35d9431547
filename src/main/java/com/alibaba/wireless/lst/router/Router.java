/*
 * Holds one shared routing table of match rules to actions, plus uri and model filters, and turns
 * a uri into an Observable of Response. init must run before any routing, because it fills the
 * table from the register and only then builds the parser that parseModel uses. Each route passes
 * the uri through the filters and parses it into a RoutingModel. It copies any source model's
 * fields onto the result and then starts the page either for an activity result or through
 * RouterOnSubscribe.
 */
package com.alibaba.wireless.lst.router;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.lst.router.base.IParser;
import com.alibaba.wireless.lst.router.base.IRouteRegister;
import com.alibaba.wireless.lst.router.base.IRouter;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.filter.Filter;
import com.alibaba.wireless.lst.router.filter.Filters;
import com.alibaba.wireless.lst.router.filter.InterceptionReceiver;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.router.reactive.ActivityResultObservableCreator;
import com.alibaba.wireless.lst.router.reactive.RouterOnSubscribe;
import com.alibaba.wireless.lst.router.tool.ModelParser;
import com.alibaba.wireless.lst.router.tool.PageChain;
import com.alibaba.wireless.lst.router.tool.RuleActionMap;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;

public class Router implements IRouter<Context, String, Observable> {

    static final String TAG = "Router";
    private final RuleActionMap PAGE_MAP = new RuleActionMap();
    private final Filters FILTERS = new Filters();
    /**
     * Stays null until init, so parseModel and every route call dereference null if init was never
     * called.
     */
    private IParser<String, RoutingModel> modelParser;

    private Router() {}

    /**
     * Created eagerly when the class loads; every caller of getInstance shares this table and
     * these filters.
     */
    private static final Router one = new Router();

    public static Router getInstance() {
        return one;
    }

    public RuleActionMap getPageMap() {
        return PAGE_MAP;
    }

    /**
     * call before use
     */
    public void init(Application application, IRouteRegister register) {
        PageChain.one().init(application);

        if (null != register) { //register page entry
            // The register fills a fresh map, which is then merged into the table; a null register
            // leaves the table as it is.
            HashMap<MatchRuleEntry, IRouterAction> map = new HashMap<>();
            register.register(map);
            PAGE_MAP.addAll(map);
        }

        modelParser = ModelParser.one().init(PAGE_MAP);

    }

    public Filters getFilters() {
        return FILTERS;
    }

    public void registerPageEntry(MatchRuleEntry k, IRouterAction v) {
        PAGE_MAP.put(k, v);
    }

    public void addUriFilter(Filter<? super String, ? extends String> uriFilter) {
        FILTERS.addUriFilter(uriFilter);
    }

    public void addModelFilter(Filter<? super RoutingModel, ? extends RoutingModel> modelFilter) {
        FILTERS.addModelFilter(modelFilter);
    }

    public void setInterceptionReceiver(InterceptionReceiver interceptionReceiver) {
        FILTERS.setInterceptionReceiver(interceptionReceiver);
    }

    public Observable<Response> route(Context context, String uri, boolean isStartActivityForResult) {

        return doRoute(context, uri, isStartActivityForResult);
    }

    public Observable<Response> route(Fragment fragment, String uri, boolean isStartActivityForResult) {

        return doRoute(fragment, uri, isStartActivityForResult);
    }

    @Override
    public Observable<Response> route(Context context, String uri) {
        return route(context, uri, false);
    }

    public Observable<Response> route(Context context, RoutingModel model) {
        // The model's own uri is routed, and the model acts as the source whose request code,
        // params and redirect count are copied onto the parsed result.
        return doRoute(context, model, model.uri, false);
    }

    public Observable<Response> route(Fragment fragment, RoutingModel model) {
        return doRoute(fragment, model, model.uri, false);
    }

    protected Observable<Response> doRoute(Object context, String uri, boolean isStartActivityForResult) {
        return doRoute(context, null, uri, isStartActivityForResult);
    }

    protected Observable<Response> doRoute(Object context, RoutingModel srcModel, String uri,
            boolean isStartActivityForResult) {

        // Uri filters run first and their output replaces the uri, so parsing sees the filtered
        // value.
        uri = FILTERS.check(uri);

        RoutingModel destModel = parseModel(uri);

        //复制来源
        if (srcModel != null && destModel != null) {
            destModel.requestCode = srcModel.requestCode;
            // putAll merges, so a key present in both the source and the parsed model takes the
            // source's value, while keys only in the parsed model are kept.
            destModel.pathParams().putAll(srcModel.pathParams());
            destModel.queryParams().putAll(srcModel.queryParams());
            destModel.extraParams().putAll(srcModel.extraParams());
            destModel.redirectTimes = srcModel.redirectTimes;
        }

        // The activity-result path is taken only with a non-null model; a for-result request whose
        // uri parses to null falls through to the ordinary path below.
        if (isStartActivityForResult && destModel != null) {
            return ActivityResultObservableCreator.create(context, destModel);
        }

        final ReplaySubject<Response> subject = ReplaySubject.create();
        // Subscribing the ReplaySubject here runs the routing immediately, even if the caller
        // never subscribes. Later subscribers still receive every Response already emitted.
        Observable.create(RouterOnSubscribe.create(context, destModel)).subscribe(subject);

        return subject;
    }

    public RoutingModel parseModel(String uri) {
        return modelParser.parse(uri);
    }

    @SuppressWarnings("unused")
    private void register(String className) {
        if (TextUtils.isEmpty(className)) {
            Log.e(TAG, "register class error: className is empty");
            return;
        }

        try {
            // The class must have a public no-argument constructor, because getConstructor only
            // finds public ones. Any reflection or register failure is caught and logged, and the
            // table is then left unchanged.
            Class<?> routeMapCla = Class.forName(className);
            Object routeMap = routeMapCla.getConstructor().newInstance();
            if (routeMap instanceof IRouteRegister) {
                HashMap<MatchRuleEntry, IRouterAction> map = new HashMap<>();
                ((IRouteRegister) routeMap).register(map);
                // Since the instance is a singleton, this is the same table that init and
                // registerPageEntry write to.
                Router.getInstance().PAGE_MAP.addAll(map);

            } else {
                Log.e(TAG, "register failed, class name: " + className + " should implements IRouterRegister.");
            }
        } catch (Exception e) {
            Log.e(TAG, "register class error:" + className);
        }
    }

}
