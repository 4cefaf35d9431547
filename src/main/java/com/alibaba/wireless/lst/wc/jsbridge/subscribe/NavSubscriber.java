/*
 * Handles navigation calls from the page. It can finish or cancel the host activity with result
 * codes, open or rewrite pages through the base handler, run a JavaScript callback, and reset the
 * web view's scroll or background. onCall dispatches on the method name and always returns null.
 * Pages opened through open use request code 8011, and onActivityResult turns their result into an
 * "onOpenReturn" event carrying a JSON object. Once "setCloseAfterNewPage" sets finishOnPause, the
 * next onPause finishes the host.
 */
package com.alibaba.wireless.lst.wc.jsbridge.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVWebView;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.handler.IRegisterKeyEventHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseSubscriber;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;

public class NavSubscriber extends BaseSubscriber {
    /**
     * Result codes that finish and cancel set on the host. onActivityResult treats
     * OPEN_FINISH_CODE as finish, and OPEN_CANCEL_CODE lands in its default cancel branch.
     */
    public static final int OPEN_FINISH_CODE = 3001;
    public static final int OPEN_CANCEL_CODE = 3002;

    private static final String METHOD_FINISH = "finish";
    private static final String METHOD_CANCEL = "cancel";
    private static final String METHOD_OPEN = "open";
    private static final String METHOD_REWRITE = "rewrite";

    private static final String METHOD_ZOOM_TO_NORMAL = "zoomToNormal";
    private static final String METHOD_CALLBACK = "callback";
    private static final String METHOD_SET_BACKGROUND_COLOR = "setBackgroundColor";

    private static final String METHOD_CLOSE_ON_PAUSE = "setCloseAfterNewPage";
    private static final String METHOD_SET_ZOOM_SUPPORT = "setZoomSupport";

    private static final String TYPE_URL = "URL";
    private static final String TYPE_RELOAD = "reload";
    private static final String TYPE_LOAD = "load";

    /**
     * Intent extra key that carries the string passed to finish back to the opener.
     */
    public static final String FINISH_DATA = "FINISH_DATA";

    /**
     * Stays true once set; nothing in this class resets it.
     */
    private boolean finishOnPause = false;

    @Override
    public void onPause() {
        if (finishOnPause) {
            Activity activity = getHost();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public JsBridgeResult onCall(String method, String... params) {
        switch (method) {
            case METHOD_FINISH:
                finish(params);
                break;
            case METHOD_CANCEL:
                cancel();
                break;

            case METHOD_OPEN:
                open(params);
                break;
            case METHOD_REWRITE:
                rewrite(params);
                break;
            case METHOD_CALLBACK:
                callback(params);
                break;

            case METHOD_ZOOM_TO_NORMAL:
                zoomToNormal();
                break;
            case METHOD_SET_BACKGROUND_COLOR:
                setBackgroundColor(params);
                break;
            // Runs the same scroll to the top as zoomToNormal and ignores params.
            case METHOD_SET_ZOOM_SUPPORT:
                zoomToNormal();
                break;

            case METHOD_CLOSE_ON_PAUSE:
                finishOnPause = true;
                break;
        }
        return null;
    }

    private void open(final String... params) {
        if (params == null || params.length == 0) {
            return;
        }
        IBaseHandler handler = getBaseHandler();
        if (handler == null) {
            return;
        }
        // 8011 must match the request code tested in onActivityResult; otherwise the page never
        // receives onOpenReturn.
        handler.open(getContext(), mWebView, params[0], null, 8011);
    }

    private void callback(final String... params) {
        if (params == null || params.length == 0) {
            return;
        }

        // Builds a call of the function named by params[0]. params[1] is a String, so
        // JSON.toJSONString quotes and escapes it: {"cb","hi"} runs cb("hi"); and {"cb"} alone
        // runs cb();.
        StringBuilder sb = new StringBuilder();
        sb.append(params[0]).append("(");
        if (params.length > 1 && params[1] != null) {
            sb.append(JSON.toJSONString(params[1]));
        }
        sb.append(");");

        mWebView.evaluateJavascript(sb.toString());
    }

    private void zoomToNormal() {
        // The scroll is handed to post as a Runnable. Only the two known web view types are
        // scrolled to 0,0; any other type is left as it is.
        post(new Runnable() {
            @Override
            public void run() {
                if (mWebView instanceof WVWebView) {
                    ((WVWebView) mWebView).scrollTo(0, 0);
                } else if (mWebView instanceof WVUCWebView) {
                    ((WVUCWebView) mWebView).scrollTo(0, 0);
                }
            }
        });
    }

    private void setBackgroundColor(final String... params) {
        if (params == null || params.length == 0) {
            return;
        }

        // params[0] is parsed as a decimal int colour, so "-1" gives 0xFFFFFFFF, which is opaque
        // white. Hex text such as "#FFFFFF" raises NumberFormatException, which is only printed,
        // and the colour stays unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebView instanceof WVWebView) {
                        ((WVWebView) mWebView).setBackgroundColor(Integer.parseInt(params[0]));
                    } else if (mWebView instanceof WVUCWebView) {
                        ((WVUCWebView) mWebView).setBackgroundColor(Integer.parseInt(params[0]));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void rewrite(final String... params) {
        // The back-key registration is removed before params are checked, so even a call with no
        // params undoes it.
        if (mWebView instanceof IRegisterKeyEventHandler) {
            ((IRegisterKeyEventHandler) mWebView).unRegisterKeyEvent(KeyEvent.KEYCODE_BACK);
        }
        if (params == null || params.length == 0) {
            return;
        }
        String type = params[0];
        if (type == null) {
            return;
        }

        IBaseHandler handler = getBaseHandler();

        // URL opens params[1] through the handler, with an optional params[2]. reload reloads the
        // page in a posted Runnable. load lets the handler intercept first and otherwise posts
        // loadUrl. An unknown type does nothing beyond the back-key change.
        switch (type) {
            case TYPE_URL: {
                if (params.length > 1 && handler != null) {
                    String open = null;
                    if (params.length > 2) {
                        open = params[2];
                    }
                    // Request code -1 is not matched in onActivityResult, so a rewrite never
                    // produces onOpenReturn.
                    handler.open(getContext(), mWebView, params[1], open, -1);
                }
                break;
            }

            case TYPE_RELOAD:
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView instanceof WVWebView) {
                            ((WVWebView) mWebView).reload();
                        } else if (mWebView instanceof WVUCWebView) {
                            ((WVUCWebView) mWebView).reload();
                        }
                    }
                });
                break;

            case TYPE_LOAD:
                if (params.length > 1) {
                    // With no handler the URL is loaded directly; a handler that returns true from
                    // shouldInterceptWebViewUrl takes over, and nothing is loaded here.
                    if (handler == null || !handler.shouldInterceptWebViewUrl(mWebView, params[1])) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(params[1]);
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * Sets OPEN_CANCEL_CODE with no data, which an opener using this class reports as returnType
     * cancel.
     */
    private void cancel() {
        Activity activity = getHost();
        if (activity != null) {
            activity.setResult(OPEN_CANCEL_CODE);
            activity.finish();
        }
    }

    private void finish(final String... params) {
        Activity activity = getHost();

        if (activity != null) {
            // Only params[0] is sent back; any further params are dropped.
            if (params != null && params.length > 0) {
                Intent data = new Intent();
                data.putExtra(FINISH_DATA, params[0]);
                activity.setResult(OPEN_FINISH_CODE, data);
            } else {
                activity.setResult(OPEN_FINISH_CODE);
            }
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for pages started through open with request code 8011 are turned into
        // events.
        if (requestCode == 8011) {
            JSONObject returnObj = new JSONObject();
            switch (resultCode) {
                // RESULT_OK is handled like OPEN_FINISH_CODE, so an activity that returns the
                // standard code also counts as finish.
                case Activity.RESULT_OK:
                case OPEN_FINISH_CODE: {
                    returnObj.put("returnType", "finish");
                    if (data != null) {
                        // FINISH_DATA is read first, then EXTRA_TEXT. The string goes through
                        // JSON.parse, so object text such as {"a":1} is nested as an object rather
                        // than as a string.
                        String result = data.getStringExtra(FINISH_DATA);
                        if (result == null) {
                            result = data.getStringExtra(Intent.EXTRA_TEXT);
                        }
                        if (result != null) {
                            returnObj.put("returnData", JSON.parse(result));
                        }
                    }
                    break;
                }

                // Any other code, including OPEN_CANCEL_CODE and RESULT_CANCELED, reports cancel
                // without returnData.
                default:
                    returnObj.put("returnType", "cancel");
                    break;
            }
            mWebView.fireEvent("onOpenReturn", returnObj.toJSONString());
        }
    }
}
