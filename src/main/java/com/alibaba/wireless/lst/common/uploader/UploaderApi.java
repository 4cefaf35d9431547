/*
 * Turns one uploader SDK task into an RxJava 1 Observable, and each subscription runs its own
 * upload. The task gives the path, the file type and the biz type. The listener maps the SDK's
 * callbacks to onNext and onCompleted, or to onError. The wait, start, progress, pause and resume
 * callbacks are ignored.
 */
package com.alibaba.wireless.lst.common.uploader;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Uploads files under the biz type given to UploaderInit.
 */
public class UploaderApi {
    /**
     * Emits the file's URL once uploaded, then completes; fails with an IOException carrying the
     * uploader's error code and message, or when the upload is cancelled or can't start. The
     * upload starts on subscription.
     */
    public static Observable<String> asyncUpload(final String path, final String fileType) {
        // unsafeCreate adds no safe-subscriber wrapping, so the listener's calls reach the
        // subscriber directly.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The biz type is read on each subscription, so an UploaderInit.init that runs
                // after the Observable is built still counts. Before any init it is null.
                final String bizType = UploaderInit.getBizType();
                IUploaderTask task = new IUploaderTask() {
                    @Override
                    public String getFilePath() {
                        return path;
                    }

                    @Override
                    public String getFileType() {
                        return fileType;
                    }

                    @Override
                    public String getBizType() {
                        return bizType;
                    }

                    @Override
                    public Map<String, String> getMetaInfo() {
                        return null;
                    }
                };
                boolean started = UploaderCreator.get().uploadAsync(task, new ITaskListener() {
                    @Override
                    public void onSuccess(IUploaderTask task, ITaskResult result) {
                        // A success gives exactly one value, the file URL from the result, and
                        // then completes.
                        subscriber.onNext(result.getFileUrl());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(IUploaderTask task, TaskError error) {
                        // The message joins the error's code and info with ": ", so both can be
                        // read from the IOException.
                        subscriber.onError(new IOException(error.code + ": " + error.info));
                    }

                    @Override
                    public void onCancel(IUploaderTask task) {
                        // A cancel also ends the stream with an error, which names the path, so
                        // subscribers never wait forever for a value.
                        subscriber.onError(new IOException("upload cancelled: " + path));
                    }

                    @Override
                    public void onWait(IUploaderTask task) {
                    }

                    @Override
                    public void onStart(IUploaderTask task) {
                    }

                    @Override
                    public void onProgress(IUploaderTask task, int progress) {
                    }

                    @Override
                    public void onPause(IUploaderTask task) {
                    }

                    @Override
                    public void onResume(IUploaderTask task) {
                    }
                }, null);
                // When uploadAsync returns false, the subscriber fails at once. The listener's
                // callbacks are the only other way the stream ends.
                if (!started) {
                    subscriber.onError(new IOException("uploader not initialized"));
                }
            }
        });
    }
}
