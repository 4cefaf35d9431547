/*
 * Defers a page reload, triggered by user-info change events, until the page says it can refresh.
 * The constructor subscribes to the default event bus, so each instance listens from creation
 * until destroy. Events with key 3 or 4 mark the page dirty and refresh at once when
 * isAbleToRefreshNow allows; otherwise a later call to tryToRefresh runs onRefresh once and clears
 * the flag.
 */
package com.alibaba.wireless.lst.common.activity;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;

import rx.Subscription;

public abstract class ReloadPageHandler {
    private Subscription subscription;
    private boolean needRefreshOut = true;
    private boolean needRefresh;

    public ReloadPageHandler() {
        subscribe();
    }

    public void setNeedRefreshOut(boolean need) {
        needRefreshOut = need;
    }

    public void tryToRefresh() {
        if (needRefresh) {
            onRefresh();
            Log.e("login", "refreshing page " + getPageName());
            // Cleared after onRefresh, so repeated calls do nothing until the next event or
            // needRefresh().
            needRefresh = false;
        }
    }

    public void needRefresh() {
        needRefresh = true;
    }

    private void subscribe() {
        subscription = EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
            @Override
            public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                if (userInfoChangedEvent.key == 3 || userInfoChangedEvent.key == 4) {
                    Log.e("login", "receive command to refresh page " + getPageName());
                    // After setNeedRefreshOut(false), only one event is skipped, because the flag
                    // is set back to true right after.
                    if (needRefreshOut) {
                        needRefresh = true;
                    }
                    needRefreshOut = true;
                    if (isAbleToRefreshNow()) {
                        tryToRefresh();
                    }
                }
            }
        });
    }

    public void destroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public abstract void onRefresh();

    public abstract String getPageName();

    public abstract boolean isAbleToRefreshNow();
}
