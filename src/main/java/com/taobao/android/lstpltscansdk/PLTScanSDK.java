/*
 * Uploads a bitmap, then sends the resulting image URL to a recognition API and reports the
 * outcome through a PLTResultCallback. Image preparation runs on this instance's worker thread.
 * The uploader delivers its result on the main thread, and the recognition request is started from
 * there. Three timestamps per upload give the upload and search durations. Static setters change
 * timeouts shared by all instances, and destroy stops the worker thread.
 */
package com.taobao.android.lstpltscansdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描SDK：上传图片并调用识别接口
 *
 */
public class PLTScanSDK {

    private static final String LOG_TAG = "PLTScanSDK";
    /**
     * Values passed as the retCode argument of PLTResultCallback.onFailed.
     */
    public static final String ERR_UPLOAD = "upload_err";
    public static final String ERR_MTOP_SYS = "mtop_sys_err";
    public static final String ERR_MTOP = "mtop_err";
    public static final String ERR_MTOP_PARSE = "parse_err";
    public static final String ERR_TIME_OUT = "time_out_err";

    /**
     * Timeouts in milliseconds. The two request timeouts are read each time a recognition request
     * is built, so a change applies to the next request. The upload timeout is read only in the
     * constructor, so a change affects only instances created afterwards.
     */
    private static int sMtopSockTimeout = 10000;
    private static int sMtopConnTimeout = 10000;
    private static long sTimeout = 15000;

    public static void setLog(boolean enable) {
        LogUtil.setLogSwitcher(enable);
    }

    public static void setUploadTimeout(long timeOut) {
        sTimeout = timeOut;
    }

    public static void setMtopSockTimeout(int sockTimeout) {
        sMtopSockTimeout = sockTimeout;
    }

    public static void setMtopConnTimeout(int connTimeout) {
        sMtopConnTimeout = connTimeout;
    }

    private Context mContext;
    private long mStart;
    private long mUploadFinished;
    private long mMtopFinished;
    private final ThreadDispatcher mDispatcher;
    private final PLTUploader mUploader;

    public PLTScanSDK(Context context) {
        mContext = context;
        mDispatcher = new ThreadDispatcher("PLTScanTh");
        mUploader = new PLTUploader("imgsearch_baichuan", "jpg", sTimeout);
    }

    /**
     * Throws IllegalStateException when there is no network connection. Otherwise it returns at
     * once and the work runs on the worker thread.
     */
    public void upload(Bitmap bitmap, PLTResultCallback callback) {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            throw new IllegalStateException("network not connected");
        }
        mStart = System.currentTimeMillis();
        mMtopFinished = mUploadFinished = 0;
        mDispatcher.runInWork("upload", new RunnableEx() {
            @Override
            public void runSafe() {
                // The uploader takes a file path, so the bitmap goes through getLocalImage first
                // and only the resulting path is used.
                ImageSearchUtils.LocalImage LocalImage = ImageSearchUtils.getLocalImage(mContext, bitmap);
                mUploader.doUpload(LocalImage.path, new PLTUploader.Callback() {

                    // Set once an outcome is taken. The uploader checks finished() before
                    // delivering success, failure or timeout, so whichever of the real result and
                    // the timeout comes first wins and the other is dropped.
                    private boolean mFinished;

                    @Override
                    public boolean finished() {
                        return mFinished;
                    }

                    @Override
                    public void onUploadSucc(String imageUrl, String requestId, Map<String, String> extInfo) {
                        mUploadFinished = System.currentTimeMillis();
                        mFinished = true;
                        LogUtil.df(LOG_TAG, "succ: %s", imageUrl);
                        Map<String, String> param = new HashMap<>();
                        param.put("m", "lingshoutong");
                        param.put("url", imageUrl);
                        param.put("method", "RECOGNIZE");
                        param.put("requestId", requestId);
                        param.put("ruleCheck", "false");
                        // The recognition request starts inside the upload success callback, so
                        // the search phase begins only once the image URL and its last path
                        // segment, used as requestId, are known.
                        MtopUtil.createMtop(sMtopSockTimeout, sMtopConnTimeout,
                                "mtop.taobao.wsearch.lingshoutong", "1.0", param, new IRemoteBaseListener() {
                                    @Override
                                    public void onSuccess(int statusCode, MtopResponse response, BaseOutDo data, Object ext) {
                                        try {
                                            mMtopFinished = System.currentTimeMillis();
                                            JSONObject mtopResObj = response.getDataJsonObject();
                                            String mtopResStr = mtopResObj.toString();
                                            String traceId = null;
                                            try {
                                                // When the trace header is absent, the lookup throws
                                                // and traceId stays null.
                                                traceId = response.getHeaderFields()
                                                        .get("eagleeye-traceid").get(0);
                                            } catch (Exception ignore) {
                                            }
                                            // The response data is turned into text and parsed
                                            // again into a new JSONObject for the callback. A
                                            // JSONException here is reported as ERR_MTOP_PARSE.
                                            JSONObject jsonObj = new JSONObject(mtopResStr);
                                            callback.onSucc(requestId, traceId, jsonObj, response);

                                            // Reported after onSucc. For example, start 1000,
                                            // upload done 3000 and request done 3500 give
                                            // uploadTime 2000 and searchTime 500. The failure
                                            // paths report no timing.
                                            callback.commitTime(mUploadFinished - mStart, mMtopFinished - mUploadFinished);
                                        } catch (JSONException e) {
                                            LogUtil.e(LOG_TAG, "parse json", e);
                                            callback.onFailed(ERR_MTOP_PARSE, e.getMessage(), response);
                                        }
                                    }

                                    @Override
                                    public void onError(int statusCode, MtopResponse response, Object ext) {
                                        // Business errors carry the response's retCode as the
                                        // message, while system errors carry its retMsg.
                                        callback.onFailed(ERR_MTOP, response.getRetCode(), response);
                                    }

                                    @Override
                                    public void onSystemError(int statusCode, MtopResponse response, Object ext) {
                                        callback.onFailed(ERR_MTOP_SYS, response.getRetMsg(), response);
                                    }
                                });
                    }

                    @Override
                    public void onUploadFailed(String code, String subCode, String info) {
                        mFinished = true;
                        // An upload timeout also arrives here, with all three parts set to
                        // timeout. It is reported as ERR_UPLOAD with a null response.
                        callback.onFailed(ERR_UPLOAD, String.format("msg: %s,%s,%s", code, subCode, info), null);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        });
    }

    /**
     * Lets tasks already queued on the worker run before its thread quits.
     */
    public void destroy(){
        mDispatcher.destroyAfterFinish(null);
    }
}
