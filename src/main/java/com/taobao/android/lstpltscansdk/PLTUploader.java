/*
 * Wraps the uploader library for single-file uploads of one business type and file type, and adds
 * a timeout. doUpload builds a task from the file path, schedules the timeout on the main thread
 * and starts an asynchronous upload. Success, failure, progress and the timeout all reach the
 * Callback on the main thread. Success, failure and timeout are each dropped once
 * callback.finished() is true.
 */
package com.taobao.android.lstpltscansdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PLTUploader {

    public interface Callback {

        /**
         * @param imageUrl 图片地址
         * @param requestId 图片地址的最后一段（TFS key），用作请求id
         * @param extInfo 上传结果附带的信息
         */
        void onUploadSucc(String imageUrl, String requestId, Map<String, String> extInfo);

        void onUploadFailed(String code, String subCode, String info);

        void onProgress(int progress);

        /**
         * Returns true once the caller has taken an outcome. It is checked on the main thread
         * before success, failure or timeout is delivered.
         */
        boolean finished();
    }

    private static final String LOG_TAG = "JsUploader";

    @NonNull
    private IUploaderManager mManager;
    /**
     * Pending tasks, keyed by file path. An entry is removed on success, failure or cancel, but
     * not when the timeout fires. A second upload of the same path replaces the earlier entry.
     */
    private final Map<String, IUploaderTask> mTaskMap = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mBizType;
    private final String mFileType;
    private final long mTimeout;

    public PLTUploader(String bizType, String fileType, long timeout) {
        mBizType = bizType;
        mFileType = fileType;
        mManager = UploaderCreator.get();
        mTimeout = timeout;
    }

    /**
     * An empty path returns without starting an upload or calling the callback.
     */
    public void doUpload(String path, @NonNull final Callback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri fileUri = Uri.parse(path);
        if (null == fileUri) {
            return;
        }
        // Only the path part of the parsed URI is uploaded, so a file URI and a bare path both
        // give a file-system path.
        final String finalPath = fileUri.getPath();
        IUploaderTask uploaderTask = new IUploaderTask() {
            @Override
            @NonNull
            public String getFilePath() {
                return finalPath;
            }

            @Override
            @NonNull
            public String getBizType() {
                return mBizType;
            }

            @NonNull
            @Override
            public String getFileType() {
                return mFileType;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        };
        mTaskMap.put(finalPath, uploaderTask);
        // Runs on the main thread after mTimeout ms (15000 by default from PLTScanSDK). It reports
        // a failure with every field set to timeout, unless an outcome was already taken.
        final RunnableEx timeout = new RunnableEx() {
            @Override
            public void runSafe() {
                if (callback.finished()) {
                    return;
                }
                callback.onUploadFailed("timeout", "timeout", "timeout");
            }
        };
        mMainHandler.postDelayed(timeout, mTimeout);
        mManager.uploadAsync(uploaderTask, new ITaskListener() {
            @Override
            public void onStart(IUploaderTask task) {
            }

            @Override
            public void onSuccess(IUploaderTask task, final ITaskResult result) {
                final String url = result.getFileUrl();
                LogUtil.df(LOG_TAG, "upload succ: %s", url);
                final String tfsKey = getTFSKey(url);

                mTaskMap.remove(finalPath);
                // The timeout is cancelled before the result is posted, so it cannot fire after a
                // real outcome. The finished() check still covers a timeout that ran first.
                mMainHandler.removeCallbacks(timeout);
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (callback.finished()) {
                            return;
                        }
                        callback.onUploadSucc(url, tfsKey, result.getResult());
                    }
                });
            }

            @Override
            public void onFailure(IUploaderTask task, final TaskError error) {
                LogUtil.wf(LOG_TAG, "upload fail: code(%s-%s), info: %s", error.code, error.subcode, error.info);
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (callback.finished()) {
                            return;
                        }
                        callback.onUploadFailed(error.code, error.subcode, error.info);
                    }
                });
            }


            @Override
            public void onCancel(IUploaderTask task) {
                // A cancel clears the timeout and the task entry but reports nothing to the
                // callback.
                mTaskMap.remove(finalPath);
                mMainHandler.removeCallbacks(timeout);
            }

            @Override
            public void onProgress(IUploaderTask task, final int progress) {
                // Progress is forwarded without the finished() check, so it can still arrive after
                // a timeout.
                mMainHandler.post(new RunnableEx() {
                    @Override
                    public void runSafe() {
                        callback.onProgress(progress);
                    }
                });
            }

            @Override
            public void onPause(IUploaderTask task) {
            }

            @Override
            public void onResume(IUploaderTask task) {
            }

            @Override
            public void onWait(IUploaderTask task) {
            }
        }, null);
    }

    /**
     * Returns the last '/'-separated segment, or an empty string for null or empty input. For
     * example, dir/sub/abc.jpg gives abc.jpg, and dir/abc/ gives abc because split drops trailing
     * empty parts.
     */
    public static String getTFSKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] components = url.split("/");
        return components[components.length - 1];
    }
}
