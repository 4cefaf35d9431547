/*
 * Extends the WindVane camera plugin: a WVCamera subclass is installed as proxy, adding permission
 * prompts before taking photos and a queue that uploads photos one at a time. When the stock
 * plugin rejects multiple selection, execute's wrapped callback falls back to the host's image
 * picker under request code 8013, and onActivityResult reshapes that result into the stock
 * multi-select result code. That fallback stores mCallback, which in turn switches
 * MyWVCamera.upload from the stock upload to the queue run by doUpload. Upload progress and
 * results reach the page through proxy callbacks wrapping mCallback, and onDestroy stops the
 * queue.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVUploadService;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.jsbridge.WVCallBackContextProxy;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.RelectUtils;
import com.alibaba.wireless.lst.wc.utils.UTUtil;
import com.alibaba.wireless.util.permission.MMCPermissionUtil;
import com.alibaba.wireless.util.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WVCameraExt extends BaseWvPlugin<WVCamera> {

    /**
     * Set by startMultiImageSelect; while null, uploads take the stock path. onActivityResult also
     * answers cancels on it.
     */
    private WVCallBackContext mCallback;

    /**
     * Pending uploads, added on the caller's thread and drained on an io thread, hence the
     * synchronized list.
     */
    private List<WVCamera.UploadParams> uploadRequestList = Collections.synchronizedList(new ArrayList<WVCamera.UploadParams>());

    private static final String EVENT_UPLOAD_PREPARE = "WVPhoto.Event.prepareUploadPhotoSuccess";
    private static final String EVENT_UPLOAD_SUCCESS = "WVPhoto.Event.uploadPhotoSuccess";
    private static final String EVENT_UPLOAD_FAIL = "WVPhoto.Event.uploadPhotoFailed";

    /**
     * Non-null and subscribed while the queue worker runs; doUpload starts a worker only when
     * there is none.
     */
    private Subscription upLoadSub;

    /**
     * Read from WVCamera by reflection in MyWVCamera.upload and reused for every queued item.
     */
    private WVUploadService uploadService;

    public WVCameraExt() {
        setProxy(new MyWVCamera());
    }

    /**
     * Adds the item and, if no worker is running, starts one. Each subscription to the Observable
     * takes the head of the list and uploads it; the proxy callback completes that subscription on
     * any success or error or on the success and fail events, and repeat() then subscribes again
     * for the next item. An empty list emits an IllegalStateException, which ends repeat() and the
     * worker: three items queued together give three uploads in order, then that error stops the
     * chain.
     */
    private void doUpload(WVCamera.UploadParams params) {
        uploadRequestList.add(params);
        if(upLoadSub == null || upLoadSub.isUnsubscribed()) {
            // Uploads start on an io thread and results are observed on the main thread, where
            // only onError does any work.
            this.upLoadSub = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(final Subscriber<? super Object> subscriber) {
                    if(!uploadRequestList.isEmpty()) {
                        WVCamera.UploadParams nxt = uploadRequestList.remove(0);
                        uploadService.doUpload(nxt, new WVCallBackContextProxy(mCallback) {

                            // Every callback still reaches the page through super before the
                            // worker is told whether to move on.
                            @Override
                            public void fireEvent(String action, String eventData) {
                                super.fireEvent(action, eventData);
                                onEvent(subscriber, action);
                            }

                            @Override
                            public void fireEvent(String action) {
                                super.fireEvent(action);
                                onEvent(subscriber, action);
                            }

                            @Override
                            public void success() {
                                super.success();
                                subscriber.onCompleted();
                            }

                            @Override
                            public void success(WVResult wvResult) {
                                super.success(wvResult);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void success(String data) {
                                super.success(data);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void error() {
                                super.error();
                                subscriber.onCompleted();
                            }

                            @Override
                            public void error(WVResult wvResult) {
                                super.error(wvResult);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void error(String data) {
                                super.error(data);
                                subscriber.onCompleted();
                            }

                        });
                    } else {
                        // This error is the normal end of the queue rather than a failure; onError
                        // tells it apart by its type.
                        subscriber.onError(new IllegalStateException("list is empty"));
                    }
                }

                // Success and failure events end the current item; any other event, the prepare
                // event included, is emitted as progress and keeps the current upload open.
                private void onEvent(Subscriber<? super Object> subscriber, String action) {
                    switch (action) {
                        case EVENT_UPLOAD_SUCCESS:
                        case EVENT_UPLOAD_FAIL:
                            subscriber.onCompleted();
                            break;
                        default:
                            subscriber.onNext(null);
                            break;
                    }
                }
            }).repeat().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The empty-list stop signal is dropped, restarting for items added meanwhile;
                            // every other error is tracked.
                            if(e instanceof IllegalStateException) {
                                // upLoadSub is cleared so the recursive doUpload starts a new
                                // worker; removing the last item and passing it back re-appends
                                // it, so the list order is unchanged.
                                if (!uploadRequestList.isEmpty()) {
                                    upLoadSub = null;
                                    doUpload(uploadRequestList.remove(uploadRequestList.size() - 1));
                                }
                                return;
                            }
                            // Any other error is printed and tracked with its message; the worker
                            // is not restarted.
                            e.printStackTrace();
                            Map<String,String> m = new HashMap<String, String>();
                            m.put("error", e.getMessage());
                            UTUtil.customEvent("wvcamera_ext_upload_error", m);
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }

    @Override
    public boolean execute(String action, String paramsStr, WVCallBackContext wvCallBackContext) {
        // The page's callback is wrapped so that one specific error from the stock plugin can be
        // turned into the host's image picker; every other result passes through unchanged.
        return super.execute(action, paramsStr, new WVCallBackContextProxy(wvCallBackContext){

            @Override
            public void error(WVResult wvResult) {
                if (wvResult != null) {
                    if ("mutipleSelection only support in taobao!".equals(wvResult.get("msg", null))) {
                        // If the fallback cannot start because no host handler exists, the
                        // original error is forwarded instead.
                        if (startMultiImageSelect(paramsStr, wvCallBackContext)) {
                            return;
                        }
                    }
                }
                super.error(wvResult);
            }
        });
    }

    /**
     * Returns false only without a base handler. maxSelect is clamped to at least 1: a missing
     * key, 0 or unparsable JSON all give 1, while 9 stays 9.
     */
    private boolean startMultiImageSelect(String param, WVCallBackContext callback) {
        IBaseHandler host = getBaseHandler(callback);
        if(host == null) {
            return false;
        }
        // Stored before picking, so onActivityResult and the queued upload path can answer this
        // caller.
        mCallback = callback;

        JSONObject config = JSONUtil.parseSafe(param);
        int maxSelect = config != null ? config.getIntValue("maxSelect") : 1;

        host.pickImage(getHost(callback), Math.max(maxSelect, 1), 8013);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8013) {
            // No intent or no extras is treated as a user cancel and answered on mCallback with a
            // CANCELED_BY_USER message.
            if (data == null || data.getExtras() == null) {
                WVResult res = new WVResult();
                res.addData("msg", "CANCELED_BY_USER");
                mCallback.error(res);
                return;
            }

            String selected = data.getExtras().getString(Intent.EXTRA_TEXT);
            ArrayList<String> fileList = null;
            // Comma-separated paths in EXTRA_TEXT win, so "a.jpg,b.jpg" gives two entries; an
            // empty or missing text falls back to the image_list extra, which may itself be null.
            if (!TextUtils.isEmpty(selected)) {
                fileList = new ArrayList<>();
                for (String f : selected.split(",")) {
                    fileList.add(f);
                }
            }

            if (fileList == null || fileList.isEmpty()) {
                fileList = data.getExtras().getStringArrayList("image_list");
            }
            // The list is stored under fileList even when it is null.
            data.putStringArrayListExtra("fileList", fileList);

            // hand the picked files to WVCamera as a multi-select result
            requestCode = 4003;
        }
        // Every other request code reaches WVCamera unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops repeat() from taking further items; anything still listed stays
        // queued until a later doUpload starts a new worker.
        if (upLoadSub != null) {
            upLoadSub.unsubscribe();
        }
    }

    /**
     * Proxy WVCamera: takePhoto adds permission requests, and upload reroutes multi-select uploads
     * into the outer queue.
     */
    private class MyWVCamera extends WVCamera {
        /**
         * The stock popup listener, captured at construction before takePhoto replaces the
         * inherited field, so intercepted clicks can still delegate to it.
         */
        private View.OnClickListener originPopupClickListener;

        MyWVCamera() {
            this.originPopupClickListener = popupClickListener;
        }
        /**
         * The camera and photo modes ask for camera or storage permission first and only then run
         * the stock takePhoto; any other mode shows the stock popup with its click listener
         * swapped. Exceptions are printed and swallowed.
         */
        @Override
        public synchronized void takePhoto(WVCallBackContext wvCallBackContext, String paramStr) {
            try {
                JSONObject params = JSONUtil.parseSafe(paramStr);
                String mode = params == null ? null : params.getString("mode");
                JSONObject permissionInfo = params == null ? null : params.getJSONObject("permissionInfo");
                final Activity activity = WVCameraExt.this.getHost(wvCallBackContext);
                if("camera".equals(mode)) {
                    takePhoto(activity, wvCallBackContext, paramStr,
                            new String[]{Manifest.permission.CAMERA}, "camera", permissionInfo);
                } else if("photo".equals(mode)) {
                    takePhoto(activity, wvCallBackContext, paramStr,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, "storage", permissionInfo);
                } else {
                    // 劫持点击事件
                    popupClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Popup buttons are told apart by their view tag; each of the two
                            // known ones asks for its permission before delegating, and any other
                            // click goes straight to the stock listener.
                            if ("拍照".equals(v.getTag())) {
                                popupClick(activity, v,
                                        new String[]{Manifest.permission.CAMERA}, "camera", permissionInfo);
                            } else if ("从相册选择".equals(v.getTag())) {
                                popupClick(activity, v,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, "storage", permissionInfo);
                            } else {
                                originPopupClickListener.onClick(v);
                            }
                        }
                    };
                    super.takePhoto(wvCallBackContext, paramStr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Runs the stock takePhoto only after the permission is granted; a denial does nothing
         * further here.
         */
        private void takePhoto(Activity activity, final WVCallBackContext wvCallBackContext, final String paramStr, String[] nameArray, String name, JSONObject permissionInfo) {
            MMCPermissionUtil.requestPermission(activity, nameArray, name, permissionInfo, new PermissionCallback() {
                @Override
                public void onGranted() {
                    MyWVCamera.super.takePhoto(wvCallBackContext, paramStr);
                }

                @Override
                public void onDenied() {
                }
            });
        }

        /**
         * On grant, replays the original popup click, so the stock handler runs as if the button
         * had been clicked directly.
         */
        private void popupClick(Activity activity, final View v, String[] nameArray,  String name, JSONObject permissionInfo) {
            MMCPermissionUtil.requestPermission(activity, nameArray, name, permissionInfo, new PermissionCallback() {
                @Override
                public void onGranted() {
                    originPopupClickListener.onClick(v);
                }

                @Override
                public void onDenied() {
                }
            });
        }

        /**
         * The stock upload is used when no multi-select fallback has stored mCallback or when the
         * request has mutipleSelection "0"; otherwise the item joins the outer queue.
         */
        @Override
        protected void upload(final UploadParams params) {
            if (WVCameraExt.this.mCallback == null || "0".equals(params.mutipleSelection)) {
                super.upload(params);
                return;
            }

            try {
                // The service sits in a private WVCamera field read by reflection; if it is empty,
                // it is built from the class named in uploadServiceClass, initialized with this
                // plugin's context and WebView, written back to the field, and its class name is
                // tracked.
                if (WVCameraExt.this.uploadService == null) {
                    WVCameraExt.this.uploadService = (WVUploadService) RelectUtils.getField(this, "uploadService");
                }
                if (WVCameraExt.this.uploadService == null) {
                    Class serviceCls = Class.forName((String) RelectUtils.getField(this, "uploadServiceClass"));
                    if (serviceCls != null && WVUploadService.class.isAssignableFrom(serviceCls)) {
                        WVCameraExt.this.uploadService = (WVUploadService) serviceCls.newInstance();
                        WVCameraExt.this.uploadService.initialize(mContext, mWebView);
                    }
                    RelectUtils.setField(this, "uploadService", WVCameraExt.this.uploadService);

                    Map<String, String> m = new HashMap<String, String>();
                    // If that class was not a WVUploadService, uploadService is still null here
                    // and this line throws, sending control to the catch.
                    m.put("uploadService", WVCameraExt.this.uploadService.getClass().getCanonicalName());
                    UTUtil.customEvent("wvcamera_ext_upload", m);
                }

                WVCameraExt.this.doUpload(params);
            } catch (Exception ex) {
                ex.printStackTrace();
                Map<String, String> m = new HashMap<String, String>();
                m.put("error", ex.getMessage());
                UTUtil.customEvent("wvcamera_ext_upload_error_retry", m);
                super.upload(params);
            }
        }
    }

}
