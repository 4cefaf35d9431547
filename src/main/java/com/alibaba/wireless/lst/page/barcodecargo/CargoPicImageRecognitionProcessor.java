/*
 * Turns a captured bitmap into a recognition result and hands it back to the page that opened this
 * screen. process uploads the image through Uploader with a timeout and sends either its URL and
 * key or its base64 text to getCircleInfo. ruyProcess instead saves the bitmap to a local file,
 * writes its bytes to an OSS object, asks the server for that object's URL and sends the URL to
 * get2CircleInfo. Both read "refUrl" and "startForResult" from the launch bundle. With a refUrl
 * they store the result in CargoPicImageRecognitionPlugin.data and navigate; otherwise they return
 * it as the activity result. Each ends in an operator that turns a false outcome or any error into
 * an RxJavaBusinessException.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.page.barcodecargo.plugin.CargoPicImageRecognitionPlugin;
import com.alibaba.wireless.lst.page.barcodecargo.ui.UploadCargoPicFragment;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfManager;
import com.alibaba.wireless.lst.snapshelf.takephoto.util.FileUtil;
import com.alibaba.wireless.lst.snapshelf.upload.Uploader;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.service.Services;
import com.tmall.campus.fileuploader.oss.OssData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片识别处理器
 */
public class CargoPicImageRecognitionProcessor implements UploadCargoPicProcessor<Boolean> {
    /**
     * Launch arguments, read only for "refUrl" and "startForResult". When null, recognition still
     * reports true, but the result is neither stored nor returned.
     */
    private Bundle bundle;
    private String pageName;
    private Activity activity;

    /**
     * goTutorial picks between these two pages by the current environment index.
     */
    private static final String PRE_TUTORIAL_URL = "https://web.pre.store.example/app/campus/webview/ocr-inbound/tutorial";
    private static final String ONLINE_TUTORIAL_URL = "https://web.m.store.example/app/campus/webview/ocr-inbound/tutorial";

    public CargoPicImageRecognitionProcessor(Activity activity, String pageName, Bundle bundle) {
        this.activity = activity;
        this.pageName = pageName;
        this.bundle = bundle;
    }

    @Override
    public void init(View rootView) {
        // Shows the tutorial entry and routes taps on it to goTutorial.
        rootView.findViewById(R.id.ruku_price_tutorial).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ruku_price_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTutorial();
            }
        });
    }

    @Override
    public void enter() {
        // enter and exit send matching appear and disappear custom events, keyed by the page name.
        LstTracker.newCustomEvent(pageName).control(pageName + "_ruku_appear").send();

    }

    @Override
    public void exit() {
        LstTracker.newCustomEvent(pageName).control(pageName + "_ruku_disappear").send();
    }

    @Override
    public void goTutorial() {
        LstTracker.newClickEvent(pageName).control("ruku_tutor_click").send();
        // The online page is used only when the environment index equals EnvKt.ENV_KEY_ONLINE; any
        // other environment gets the pre page.
        Nav.from(activity).to(Uri.parse(Env.Companion.getEnv().getIndex() == EnvKt.ENV_KEY_ONLINE ? ONLINE_TUTORIAL_URL : PRE_TUTORIAL_URL));
    }

    /**
     * Chains save-and-upload on an io thread, then URL lookup, then recognition. A null key or a
     * null URL short-circuits each later step, so a failed upload ends as a false item and then as
     * the "服务端数据异常" error.
     */
    public Observable<Boolean> ruyProcess(Bitmap bitmap, long timeoutMillis) {
        return Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<String>>() {
                    @Override
                    public Observable<String> call(Bitmap bitmap) {
                        // The millisecond timestamp is the file name, so captures in different
                        // milliseconds get different files.
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        //存入本地
                        String imageFileName = FileUtil.saveBitmapToFile(ShelfManager.singleInstance().getContext(),
                                timeStamp + ".jpg",
                                FileUtil.createFixedWidthOrHeightWhenShortFromRGB(bitmap
                                        , UploadCargoPicFragment.MAX_LENGTH));
                        //生成ossKey
                        String fileKey = imageFileName.substring(imageFileName.lastIndexOf("/") + 1);
                        //上传到oss
                        OssData data = new OssData();
                        // The object key is the saved file's name under "image/". For example, a
                        // path ending in "/123.jpg" gives fileKey "123.jpg" and object key
                        // "image/123.jpg".
                        String objectKey = "image/" + fileKey;
                        data.setObjectKey(objectKey);
                        Boolean result = data.writeData(convertFileToByteArray(new File(imageFileName)));

                        // A null key tells the next step that the write failed.
                        return Observable.just(result ? objectKey : null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String key) {
                        // Only a successful write leads to a request; the server answers with the
                        // image URL in its "module" field.
                        if (key != null) {
                            return Services.net().api(TakeCompareTaskRequest.class).getOcrImageUrl(
                                    key
                            ).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Func1<JSONObject, Observable<String>>() {
                                        @Override
                                        public Observable<String> call(JSONObject jsonObject) {
                                            return Observable.just(jsonObject.getString("module"));
                                        }
                                    });
                        }
                        // Emits a null URL, which the next step turns into false.
                        return Observable.just(null);
                    }
                }).flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String url) {
                        // A null URL yields false without any request.
                        if (url != null) {
                            return Services.net().api(TakeCompareTaskRequest.class).get2CircleInfo(url).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(new Func1<JSONObject, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(JSONObject jsonObject) {
                                            if (bundle != null) {
                                                try {
                                                    String refUrl = bundle.getString("refUrl");
                                                    // Copies module.data into "ocrRecords" before either
                                                    // branch uses it. If module is missing, this throws,
                                                    // and the catch below turns it into false.
                                                    jsonObject.put("ocrRecords", jsonObject.getJSONObject("module").getJSONArray("data"));
                                                    // refUrl takes precedence; startForResult is checked
                                                    // only when refUrl is empty.
                                                    if (!TextUtils.isEmpty(refUrl)) {
                                                        jsonObject.put("imgUrl", url);
                                                        // The static field carries the result to the
                                                        // destination page, so it must be set before
                                                        // navigating.
                                                        CargoPicImageRecognitionPlugin.data = jsonObject;
                                                        Nav.from(activity).to(Uri.parse(refUrl));
                                                    } else if (TextUtils.equals("true"
                                                            , bundle.getString("startForResult"))) {
                                                        Intent intent = new Intent();
                                                        jsonObject.put("imgUrl", url);
                                                        intent.putExtra("result", jsonObject.toJSONString());
                                                        // Returns the JSON text under the "result" extra and
                                                        // closes this activity.
                                                        activity.setResult(Activity.RESULT_OK, intent);
                                                        activity.finish();
                                                    }
                                                } catch (Throwable e) {
                                                    // Any failure while reading or routing the response
                                                    // becomes false, which the operator below reports as
                                                    // a server data error.
                                                    return Observable.just(false);
                                                }
                                            }
                                            // True also covers a bundle with neither refUrl nor
                                            // startForResult set to "true"; nothing is routed in
                                            // that case.
                                            return Observable.just(true);
                                        }
                                    });
                        }
                        return Observable.just(false);
                    }
                }).lift(new Observable.Operator<Boolean, Boolean>() {
                    @Override
                    public Subscriber<? super Boolean> call(final Subscriber<? super Boolean> subscriber) {
                        return new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Server errors keep their message (retMsg); any other throwable,
                                // timeouts included, becomes the generic "识别失败".
                                if (e instanceof NetError) {
                                    NetError succ = (NetError) e;
                                    subscriber.onError(new RxJavaBusinessException(succ.retMsg));
                                } else {
                                    subscriber.onError(new RxJavaBusinessException("识别失败"));
                                }
                            }

                            @Override
                            public void onNext(Boolean succ) {
                                if (succ) {
                                    subscriber.onNext(succ);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new RxJavaBusinessException("服务端数据异常"));
                                }
                            }
                        };
                    }
                });
    }


    /**
     * Reads the whole file into memory, with the length cast to int. On an IOException the result
     * is empty.
     */
    public byte[] convertFileToByteArray(File f) {
        byte[] byteArray = null;
        try {
            int size = (int) f.length();
            byteArray = new byte[size];
            try (FileInputStream inputStream = new FileInputStream(f)) {
                int count = 0;
                // read may return fewer bytes than asked, so the loop keeps going until size bytes
                // are read. If the file ends early, the loop stops and the rest of the array stays
                // zero.
                while (count < size) {
                    int len = inputStream.read(byteArray, count, size - count);
                    if (len == -1) {
                        break;
                    }
                    count += len;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            byteArray = new byte[0];
        }
        return byteArray;
    }

    /**
     * Uploads first, then sends one recognition request. The uploader may emit a Pair of URL and
     * key or a base64 String, and the rest of the chain handles each form.
     */
    @Override
    public Observable<Boolean> process(Bitmap bitmap, final long timeoutMillis) {
        return Observable.just(bitmap).flatMap(new Func1<Bitmap, Observable<?>>() {
            @Override
            public Observable<?> call(Bitmap bitmap) {
                // Upload errors, including this timeout, are not passed through the
                // error mapping below. That mapping wraps only the recognition request.
                return Uploader.upload(bitmap, UploadCargoPicFragment.MAX_LENGTH, "lst_scanbuy").timeout(timeoutMillis, TimeUnit.MILLISECONDS);
            }
        }).flatMap(new Func1<Object, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final Object data) {
                // Builds {"imgList":[{...}],"bizExtendParam":{"source":"pos"}}, with a single
                // image entry.
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                Map<String, String> map = new HashMap<String, String>();
                // A Pair holds the URL as first and the OSS key as second. A String is base64
                // image data. Any other type leaves the image entry empty.
                if (data instanceof Pair) {
                    Pair<String, String> urlAndKey = (Pair) data;
                    map.put("ossKey", urlAndKey.second);
                    map.put("imgUrl", urlAndKey.first);
                } else if (data instanceof String) {
                    map.put("imgBase64", (String) data);
                }
                list.add(map);
                JSONObject object = new JSONObject();
                object.put("imgList", list);
                Map<String, String> bizExtend = new HashMap<String, String>();
                bizExtend.put("source", "pos");
                object.put("bizExtendParam", bizExtend);
                // The same config key sent here is used below to pick the matching entry in the
                // response.
                return Services.net().api(TakeCompareTaskRequest.class).getCircleInfo(
                        "2020102301",
                        JSON.toJSONString(object)
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<JSONObject, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(JSONObject jsonObject) {
                                if (bundle != null) {
                                    try {
                                        String refUrl = bundle.getString("refUrl");
                                        // The result sits at data → "2020102301" → data → data. A
                                        // missing level throws, and the catch turns it into false.
                                        JSONObject configKey = jsonObject.getJSONObject("data");
                                        JSONObject commendData = configKey.getJSONObject("2020102301");
                                        commendData = commendData.getJSONObject("data");
                                        commendData = commendData.getJSONObject("data");
                                        if (!TextUtils.isEmpty(refUrl)) {
                                            // Adds the image identifiers to the result so the
                                            // destination page can refer to the same image.
                                            if (data instanceof Pair) {
                                                Pair<String, String> urlAndKey = (Pair) data;
                                                commendData.put("ossKey", urlAndKey.second);
                                                commendData.put("imgUrl", urlAndKey.first);
                                            } else if (data instanceof String) {
                                                commendData.put("imgBase64", (String) data);
                                            }
                                            CargoPicImageRecognitionPlugin.data = commendData;

                                            Nav.from(activity).to(Uri.parse(refUrl));
                                        } else if (TextUtils.equals("true"
                                                , bundle.getString("startForResult"))) {
                                            Intent intent = new Intent();
                                            // In the result branch only a Pair adds ossKey and
                                            // imgUrl; base64 data is not copied into the returned
                                            // JSON.
                                            if (data instanceof Pair) {
                                                Pair<String, String> urlAndKey = (Pair) data;
                                                commendData.put("ossKey", urlAndKey.second);
                                                commendData.put("imgUrl", urlAndKey.first);
                                            }
                                            intent.putExtra("result", commendData.toJSONString());
                                            activity.setResult(Activity.RESULT_OK, intent);
                                            activity.finish();
                                        }
                                    } catch (Throwable e) {
                                        return Observable.just(false);
                                    }
                                }
                                return Observable.just(true);
                            }
                        }).lift(new Observable.Operator<Boolean, Boolean>() {
                            @Override
                            public Subscriber<? super Boolean> call(final Subscriber<? super Boolean> subscriber) {
                                return new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (e instanceof NetError) {
                                            NetError succ = (NetError) e;
                                            subscriber.onError(new RxJavaBusinessException(succ.retMsg));
                                        } else {
                                            subscriber.onError(new RxJavaBusinessException("识别失败"));
                                        }
                                    }

                                    @Override
                                    public void onNext(Boolean succ) {
                                        if (succ) {
                                            subscriber.onNext(succ);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(new RxJavaBusinessException("服务端数据异常"));
                                        }
                                    }
                                };
                            }
                        });
            }
        });
    }
}
