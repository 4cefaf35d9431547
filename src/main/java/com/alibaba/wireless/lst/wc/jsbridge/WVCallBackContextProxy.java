/*
 * Wraps a WindVane callback and forwards each success, error and event overload to it unchanged,
 * so a subclass can intercept just the answers it needs to change.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/**
 * Answers a bridge call through another callback; subclasses override an answer to look at it or
 * replace it before it goes on.
 */
public class WVCallBackContextProxy extends WVCallBackContext {
    private final WVCallBackContext mTarget;

    public WVCallBackContextProxy(WVCallBackContext target) {
        // Copies the target's web view, token, object name and method name into the base class, so
        // the proxy's getters report the same call as the target.
        super(target.getWebview(), target.getToken(), target.getObjectName(), target.getMethodName());
        mTarget = target;
    }

    @Override
    public void fireEvent(String eventName) {
        mTarget.fireEvent(eventName);
    }

    @Override
    public void fireEvent(String eventName, String eventData) {
        mTarget.fireEvent(eventName, eventData);
    }

    @Override
    public void success() {
        mTarget.success();
    }

    @Override
    public void success(WVResult result) {
        mTarget.success(result);
    }

    @Override
    public void success(String result) {
        mTarget.success(result);
    }

    @Override
    public void error() {
        mTarget.error();
    }

    @Override
    public void error(WVResult result) {
        mTarget.error(result);
    }

    @Override
    public void error(String result) {
        mTarget.error(result);
    }
}
