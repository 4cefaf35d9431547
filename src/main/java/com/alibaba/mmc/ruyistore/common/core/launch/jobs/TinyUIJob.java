/*
 * Registers the app's implementations of the TinyUI host hooks at startup. These cover navigation
 * through the router, loading views and a delayed progress dialog, toasts, image upload, tracking,
 * Mtop network requests, user info, a server timestamp, and argument extraction for four DX event
 * types. start builds each hook as an anonymous object, picks the web host, logs it and hands all
 * hooks to TinyUI.init in one call. It then registers an alert function with the script engine,
 * which shows a dialog on the UI thread and reports the user's choice back to a script closure.
 * The static helpers ut, getStringValue and convertArgs turn loosely typed tracking maps into
 * tracker calls with string properties.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.TinyUIDebuggerTask;
import com.alibaba.mmc.ruyistore.common_business.timestamp.TimeStampManager;
import com.alibaba.mmc.ruyistore.common_ui.dialog.LstAlertDialog;
import com.alibaba.mmc.ruyistore.common_ui.dialog.LstDialog;
import com.alibaba.mmc.ruyistore.common_ui.loading.LoadingView;
import com.alibaba.mmc.ruyistore.common_ui.toast.Toasts;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.common.router.NavContext;
import com.alibaba.wireless.lst.common.uploader.UploaderApi;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.event.CommonEvent;
import com.alibaba.wireless.mmc.mmc_dx.event.NumChangeEvent;
import com.alibaba.wireless.mmc.mmc_dx.event.SpannableClickedEvent;
import com.alibaba.wireless.mmc.mmc_dx.event.TabSelectedEvent;
import com.alibaba.wireless.net.support.convert.NetResultConvert;
import com.alibaba.wireless.service.AliMemberService;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.user.UserInfo;
import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Runs as a startup job through start(Application); apart from TAG it keeps no fields, and every
 * hook object is created fresh inside each start call.
 */
public class TinyUIJob implements IJob {

    public final String TAG = "TinyUIJob";

    @Override
    public void start(final Application application) {
        TinyUIDebuggerTask.init();

        TinyUI.INavigatorCallback navigatorCallback = new TinyUI.INavigatorCallback() {
            @Override
            public void to(Context context, String uri, JSONObject param, int requestCode) {
                NavContext navContext = new NavContext();
                navContext.uri = uri;
                navContext.requestCode(requestCode);


                // TinyUI pages get the whole param as one JSON string under a single extra key,
                // for the target page to parse back. Other pages get one extra per entry: nested
                // objects and arrays are serialized as JSON, other values use toString, and null
                // values are skipped. For example, {"id":5,"tags":[1,2]} becomes id="5" and
                // tags="[1,2]".
                if (param != null && !param.isEmpty()) {
                    if (isTinyUIPage(uri)) {
                        navContext.extraParam("tiny_ui_intent_extra_key", param.toJSONString());
                    } else {
                        for (Map.Entry<String, Object> entry : param.entrySet()) {
                            Object v = entry.getValue();
                            if (v instanceof JSONObject || v instanceof JSONArray) {
                                navContext.extraParam(entry.getKey(), JSON.toJSONString(v));
                            } else if (v != null) {
                                navContext.extraParam(entry.getKey(), v.toString());
                            }
                        }
                    }
                }
                Router.getInstance().route(context, navContext);
            }

            // A prefix test on six router and https prefixes, so any uri that begins with one of
            // them counts, including longer hosts; null or empty is false.
            private boolean isTinyUIPage(String uri) {
                if (TextUtils.isEmpty(uri)) {
                    return false;
                }

                return uri.startsWith("router://tinyui") ||
                        uri.startsWith("router://tinysheet") ||
                        uri.startsWith("router://tinyfloat") ||
                        uri.startsWith("https://tinyui") ||
                        uri.startsWith("https://tinysheet") ||
                        uri.startsWith("https://tinyfloat");
            }
        };


        TinyUI.ILoadingViewCallback loadingViewCallback = new TinyUI.ILoadingViewCallback() {
            @Override
            public View createView(Context context) {
                return new LoadingView(context);
            }

            @Override
            public void start(View loadingView) {
                // The cast assumes the view came from createView above; a view of any other type
                // makes this throw ClassCastException.
                LoadingView loading = (LoadingView) loadingView;
                loading.start(1000);
            }

            @Override
            public void stop(View loadingView) {
                LoadingView loading = (LoadingView) loadingView;
                loading.stop();
            }
        };
        TinyUI.ILoadingDlgCallback loadingDlgCallback = new TinyUI.ILoadingDlgCallback() {
            // Shared between show, hide and the delayed runnable, so one callback instance tracks
            // at most one dialog. The context is held weakly so a pending runnable does not keep
            // it reachable.
            Dialog mDialog;
            Handler mHandler = new Handler(Looper.getMainLooper());
            WeakReference<Context> mContextRef;

            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Dismissing the previous dialog first means repeated show calls leave only
                    // the newest dialog tracked.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    // If the context was collected before the delay ran out, no dialog is shown.
                    if (mContextRef != null) {
                        Context context = mContextRef.get();
                        if (context != null) {
                            Dialog dialog = LstDialog.showProgress(context);
                            mDialog = dialog;
                        }
                    }

                }
            };

            @Override
            public void show(Context context) {
                // Each show replaces the referenced context; two shows post the runnable twice,
                // and the second run replaces the first dialog.
                mContextRef = new WeakReference<>(context);
                // The progress dialog only appears if loading takes longer than a short delay
                mHandler.postDelayed(mRunnable, 150);

            }

            @Override
            public void hide() {
                // Removing the pending runnable first means a hide that comes within the delay
                // shows nothing. For example, show at 0 ms and hide at 100 ms never display a
                // dialog. Any dialog already visible is dismissed and cleared.
                mHandler.removeCallbacks(mRunnable);

                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        };

        TinyUI.IToast toast = new TinyUI.IToast() {
            @Override
            public void toast(Context context, String msg) {
                Toasts.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };

        TinyUI.IImageUploaderCallback uploaderCallback = new TinyUI.IImageUploaderCallback() {
            @Override
            public void upload(final List<String> urls, final Callback callback) {
                // Each path is uploaded as "jpeg" through flatMap, and toList waits for every
                // upload before emitting one list, delivered on the main thread. An error from any
                // single upload ends the stream, so the callback gets null rather than a partial
                // list. An empty urls list yields an empty list.
                Observable.from(urls)
                        .flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String url) {
                                return UploaderApi.asyncUpload(url, "jpeg");
                            }
                        })
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<String>>() {
                            @Override
                            public void call(List<String> s) {
                                callback.call(s);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                callback.call(null);
                            }
                        });

            }
        };

        TinyUI.IUTLog utLog = new TinyUI.IUTLog() {
            @Override
            public void log(String type, Map<String, Object> params) {
                if (params == null) {
                    return;
                }

                ut(type, params);
            }

            @Override
            public void pageAppear(String pageName, String spmCnt, Map<String, Object> _args) {
                // Page events need both pageName and spmCnt, otherwise nothing is tracked; the
                // tracker is keyed by this callback object.
                if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(spmCnt)) {
                    return;
                }

                LstTracker.pageEventFromObject(this)
                        .pageName(pageName)
                        .spmCnt(spmCnt)
                        .properties(TinyUIJob.convertArgs(_args))
                        .appear();
            }

            @Override
            public void pageDisappear(String pageName, String spmCnt, Map<String, Object> _args) {
                if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(spmCnt)) {
                    return;
                }

                LstTracker.pageEventFromObject(this)
                        .pageName(pageName)
                        .spmCnt(spmCnt)
                        .properties(TinyUIJob.convertArgs(_args))
                        .disppear();
            }
        };


        TinyUI.IMtopCallback mtopCallback = new TinyUI.IMtopCallback() {
            @Override
            public void request(String api, JSONObject args, final Callback callback) {
                // VERSION, NEED_ECODE and NEED_SESSION are control keys. They are read from args
                // and removed from the caller's object, so only the remaining keys go into the
                // request data. The defaults are "1.0", true and true. For example,
                // {"VERSION":"2.0","id":1} gives version 2.0 and data {"id":1}. An empty VERSION
                // value falls back to "1.0" and stays in args.
                MtopRequest request = new MtopRequest();
                request.setApiName(api);

                if (args != null) {
                    String v = args.getString("VERSION");
                    if (!TextUtils.isEmpty(v)) {
                        request.setVersion(v);
                        args.remove("VERSION");
                    } else {
                        request.setVersion("1.0");
                    }


                    Boolean ecode = args.getBoolean("NEED_ECODE");
                    if (ecode != null) {
                        request.setNeedEcode(ecode);
                        args.remove("NEED_ECODE");
                    } else {
                        request.setNeedEcode(true);
                    }

                    Boolean session = args.getBoolean("NEED_SESSION");
                    if (session != null) {
                        request.setNeedSession(session);
                        args.remove("NEED_SESSION");
                    } else {
                        request.setNeedSession(true);
                    }


                    request.setData(args.toJSONString());

                } else {
                    // With null args only the version is set, so no data is sent and ecode and
                    // session keep the request's own defaults.
                    request.setVersion("1.0");
                }

                // The request is tagged with the app's TTID, uses 5-second connect and socket
                // timeouts, and is sent as POST asynchronously; its only result path is the
                // listener below.
                MtopBuilder builder = Mtop.instance(application).build(request, AliAppConfig.get().getTTID(application));
                builder.setConnectionTimeoutMilliSecond(5000);
                builder.setSocketTimeoutMilliSecond(5000);

                builder.addListener(new MtopCallback.MtopFinishListener() {

                    @Override
                    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                        try {
                            // A missing event or response reports failure with null data. Any
                            // exception while converting the response is caught and also reports
                            // failure with null.
                            if (mtopFinishEvent == null || mtopFinishEvent.mtopResponse == null) {
                                callback.call(false, null);
                                return;
                            }

                            MtopResponse mtopResponse = mtopFinishEvent.mtopResponse;
                            NetResultConvert convert = new NetResultConvert();
                            NetResult result = (NetResult) convert.to(mtopResponse);

                            // This error summary is built up front but only passed back on
                            // failure.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("responseCode", result.responseCode);
                            jsonObject.put("errCode", result.errCode);
                            jsonObject.put("errDescription", result.errDescription);

                            // Success needs both API-level and result-level success. The org.json
                            // data is turned into a fastjson object by a string round trip, and
                            // missing data becomes an empty object, so successful callers always
                            // get non-null data.
                            if (result.isApiSuccess() && result.isSuccess()) {
                                org.json.JSONObject data = result.getJsonData();
                                if (data != null) {
                                    callback.call(true, JSON.parseObject(data.toString()));
                                } else {
                                    callback.call(true, new JSONObject());
                                }

                            } else {
                                callback.call(false, jsonObject);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.call(false, null);
                        }
                    }
                });

                builder.reqMethod(MethodEnum.POST);
                builder.asyncRequest();
            }
        };

        TinyUI.IUserInfoCallback userInfoCallback = new TinyUI.IUserInfoCallback() {
            @Override
            public JSONObject get() {
                // Returns null when the login session is invalid. Otherwise it gives userId and
                // nickname, plus addressCode only when the member service and its user info are
                // both available.
                if (Login.checkSessionValid()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", Login.getUserId());
                    jsonObject.put("nickname", Login.getNick());

                    AliMemberService service = (AliMemberService) ServiceManager.get(AliMemberService.class);
                    if (service != null) {
                        UserInfo userInfo = service.getUserInfo();
                        if (userInfo != null) {
                            jsonObject.put("addressCode", userInfo.getAddressCodePath());
                        }
                    }

                    return jsonObject;
                }
                return null;
            }
        };

        TinyUI.IABTest abTest = new TinyUI.IABTest() {
            @Override
            public String getVariation(String appKey, String experiment, String group, String defaultValue) {
                return null;
            }

            @Override
            public void activateServer(String experiment) {

            }
        };

        TinyUI.IDXTemplates dxTemplates = new TinyUI.IDXTemplates() {
            @Override
            public JSONObject getDXTemplates(String appKey, String type) {
                return new JSONObject();
            }
        };

        TinyUI.IServerTimeStamp timeStamp = new TinyUI.IServerTimeStamp() {
            @Override
            public long getCurrentTimeStamp() {
                // Delegates to the TimeStampManager bound to AppInfo's application rather than the
                // application passed to start.
                TimeStampManager timeStampManager = TimeStampManager.instance(AppInfo.application());
                return timeStampManager.getCurrentTimeStamp();
            }
        };


        // Each handler turns a DX event into the positional argument array scripts receive, so the
        // order matters; NumChangeEvent yields [quantity, min, max].
        TinyUI.setCustomEventHandler(NumChangeEvent.class, new TinyUI.IDXEventHandler<NumChangeEvent>() {
            @Override
            public Object[] handleEvent(NumChangeEvent event) {
                return new Object[]{event.quantity, event.min, event.max};
            }
        });

        TinyUI.setCustomEventHandler(TabSelectedEvent.class, new TinyUI.IDXEventHandler<TabSelectedEvent>() {
            @Override
            public Object[] handleEvent(TabSelectedEvent event) {
                return new Object[]{event.index};
            }
        });

        TinyUI.setCustomEventHandler(SpannableClickedEvent.class, new TinyUI.IDXEventHandler<SpannableClickedEvent>() {
            @Override
            public Object[] handleEvent(SpannableClickedEvent event) {
                return new Object[]{event.link};
            }
        });

        TinyUI.setCustomEventHandler(CommonEvent.class, new TinyUI.IDXEventHandler<CommonEvent>() {
            @Override
            public Object[] handleEvent(CommonEvent event) {
                return new Object[]{event.data};
            }
        });


        // Two overrides run in order: non-online environments first get a fixed host, then a
        // non-empty online-switch value wins in any environment.
        if (AliAppConfig.get().getEnvEnum() != EnvEnum.ONLINE) {
            TinyUI.WEB_HOST = "https://market.wapa.taobao.com";
        }

        String webHost = OnlineSwitch.check("tinyui_web_host").getValue();
        if (!TextUtils.isEmpty(webHost)) {
            TinyUI.WEB_HOST = webHost;
        }

        TLog.logd("TinyUI", TAG, "web_host: " + TinyUI.WEB_HOST);

        // The web host and every hook are set before this single init call, and the script alert
        // function is registered after it.
        TinyUI.init(application, navigatorCallback, loadingViewCallback, loadingDlgCallback, uploaderCallback, userInfoCallback, mtopCallback, utLog, toast, abTest, dxTemplates, timeStamp);

        registerTSAlert();
    }

    private static void registerTSAlert() {
        // Registers "alert" with five arguments: title, message, positive text, negative text and
        // a callback closure. With null or fewer than five arguments it returns null and shows
        // nothing. An argument whose type is -1 counts as absent.
        TinyScript.singleInstance().registerFunction("alert", 5, new TinyScript.Callable() {
            @Override
            public Value call(final Evaluator evaluator, Value[] args) {
                if (args == null || args.length < 5) {
                    return null;
                }

                String argTitle = args[0].type == -1 ? null : args[0].toString();
                String argMessage = args[1].type == -1 ? null : args[1].toString();
                final String positiveText = args[2].type == -1 ? null : args[2].toString();
                final String negativeText = args[3].type == -1 ? null : args[3].toString();
                String title = null;
                String msg = null;

                // A single text is shown as the message without a title
                if (argTitle == null && argMessage == null) {
                    // With both absent the message is the literal text "null", so alert(null,
                    // null, ...) shows "null". With only a title, alert("Saved", null, ...) shows
                    // "Saved" as the message. With only a message, alert(null, "Hi", ...) shows
                    // "Hi" untitled.
                    title = null;
                    msg = "null";
                } else if (argTitle != null && argMessage == null) {
                    title = null;
                    msg = argTitle;
                } else {
                    title = argTitle;
                    msg = argMessage;
                }


                final Value alertCallback = args[4];
                final String finalTitle = title;
                final String finalMsg = msg;
                // The script call returns null at once, and the dialog is built later on the UI
                // thread with the context TinyUI supplies. A null context shows nothing, and
                // exceptions while building are caught and printed.
                TinyUI.runOnUiThread(evaluator, new TinyUI.UiThreadRunnable() {
                    @Override
                    public void run(Context context) {
                        try {
                            if (context != null) {
                                LstAlertDialog.Builder builder = new LstAlertDialog.Builder(context)
                                        .setTitle(finalTitle)
                                        .setMessage(finalMsg);
                                // Buttons are only added when their text is present; each passes
                                // "Y" or "N" to the closure, but only when the closure id is
                                // non-empty.
                                if (positiveText != null) {
                                    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!TextUtils.isEmpty(alertCallback.closureId)) {
                                                TinyUI.invoke(evaluator, alertCallback.closureId, new Args("Y"));
                                            }
                                        }
                                    });
                                }

                                if (negativeText != null) {
                                    builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!TextUtils.isEmpty(alertCallback.closureId)) {
                                                TinyUI.invoke(evaluator, alertCallback.closureId, new Args("N"));
                                            }
                                        }
                                    });
                                }

                                // The close button passes "CANCEL", and every dismissal of the
                                // dialog passes "DISMISS", to the same closure.
                                builder.setCloseButtonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TinyUI.invoke(evaluator, alertCallback.closureId, new Args("CANCEL"));
                                    }
                                });
                                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        TinyUI.invoke(evaluator, alertCallback.closureId, new Args("DISMISS"));
                                    }
                                });
                                builder.create().show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * Needs a non-empty "page", otherwise nothing is sent. A type of "click" gives a click event,
     * "expose" an expose event, and anything else, including null, a custom event. arg1 to arg3
     * and spm are set only when non-empty.
     */
    private static void ut(String type, Map<String, Object> params) {
        if (params == null) {
            return;
        }

        String page = getStringValue(params, "page");
        if (TextUtils.isEmpty(page)) {
            return;
        }
        String spm = getStringValue(params, "spm");
        String arg1 = getStringValue(params, "arg1");
        String arg2 = getStringValue(params, "arg2");
        String arg3 = getStringValue(params, "arg3");
        Object rawArgs = params.get("args");

        // A JSONObject in "args" is used as is, and any other non-null value is wrapped as {"v":
        // text}. For example, {"page":"home","args":5} sends properties {"v":"5"}; no "args" sends
        // null properties.
        JSONObject args = null;
        if (rawArgs != null) {
            if (rawArgs instanceof JSONObject) {
                args = (JSONObject) rawArgs;
            } else {
                args = new JSONObject();
                args.put("v", rawArgs.toString());
            }
        }

        LstTracker.EventTrackerBuilder builder = null;

        if ("click".equals(type)) {
            builder = LstTracker.newClickEvent(page);
        } else if ("expose".equals(type)) {
            builder = LstTracker.newExposeEvent(page);
        } else {
            builder = LstTracker.newCustomEvent(page);
        }

        if (!TextUtils.isEmpty(arg1)) {
            builder.arg1(arg1);
        }

        if (!TextUtils.isEmpty(arg2)) {
            builder.arg2(arg2);
        }

        if (!TextUtils.isEmpty(arg3)) {
            builder.arg3(arg3);
        }

        if (!TextUtils.isEmpty(spm)) {
            builder.spm(spm);
        }

        builder.properties(convertArgs(args));
        builder.send();
    }

    /**
     * Returns the value's toString, or null when the map, key or value is null; for example, 12
     * becomes "12".
     */
    private static String getStringValue(Map<String, Object> params, String key) {
        if (params != null && key != null) {
            Object val = params.get(key);
            if (val != null) {
                return val.toString();
            }
        }
        return null;
    }

    /**
     * A null map gives null. Otherwise every non-null value is stringified and null values are
     * dropped, for example {"n":3} becomes {"n":"3"}.
     */
    private static Map<String, String> convertArgs(Map<String, Object> args) {
        if (args != null) {
            Map<String, String> _args = new HashMap<>();
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                if (entry.getValue() != null) {
                    _args.put(entry.getKey(), entry.getValue().toString());
                }
            }
            return _args;
        }
        return null;
    }
}
