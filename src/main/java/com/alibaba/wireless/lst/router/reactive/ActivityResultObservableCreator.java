package com.alibaba.wireless.lst.router.reactive;

import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * The route of a page opened for a result. The targets start it with the model's request code
 * from the source activity, so the result comes back to that activity's onActivityResult. Routing
 * runs at once, as for other routes; the observable replays its Response.
 */
public class ActivityResultObservableCreator {

    private ActivityResultObservableCreator() {
    }

    public static Observable<Response> create(Object context, RoutingModel model) {
        ReplaySubject<Response> subject = ReplaySubject.create();
        Observable.create(RouterOnSubscribe.create(context, model)).subscribe(subject);
        return subject;
    }
}
