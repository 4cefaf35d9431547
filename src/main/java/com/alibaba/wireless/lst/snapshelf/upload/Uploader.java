/*
 * Wraps the uploader SDK's callback-based upload in rx Observables with buffered backpressure.
 * Neither public method does anything until it is subscribed. Each then hands a task to the
 * private upload, which starts it and turns listener callbacks into emissions: Integer progress
 * when asked for, a Pair of file url and ossObjectKey on success, and an error on cancel, on
 * failure, or when the SDK does not start the task. The bitmap variant first scales the bitmap and
 * writes it out as a JPEG through FileUtil, using the context that ShelfManager.init stored.
 */
package com.alibaba.wireless.lst.snapshelf.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfManager;
import com.alibaba.wireless.lst.snapshelf.takephoto.util.FileUtil;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.File;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Uploads the module's files through the uploader SDK as Rx streams. The listener runs on the main
 * thread, so subscribers may touch views. A finished upload emits a Pair of (url, ossKey) and
 * completes; a failed one ends in onError.
 */
public class Uploader {

    /**
     * Emits Integer progress values, then the Pair of (url, ossKey). The file is stored under
     * fileType, the extension the caller worked out for it.
     */
    public static Observable<Object> uploadWithProgress(final String path, final String bizCode, final String fileType) {
        // The body runs on subscription; BUFFER holds progress values that arrive faster than the
        // subscriber consumes them.
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> emitter) {
                upload(path, bizCode, fileType, emitter, true);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Saves the bitmap as a JPEG whose shorter side is at most maxLength, then uploads it and emits
     * the Pair of (url, ossKey).
     */
    public static Observable<Object> upload(final Bitmap bitmap, final int maxLength, final String bizCode) {
        return Observable.create(new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> emitter) {
                Bitmap scaled = bitmap;
                // Scaling happens only when maxLength is positive and the shorter side exceeds it.
                // For example, with maxLength 1080, a 3000x2000 bitmap is scaled, while a 1000x800
                // bitmap is uploaded as is.
                if (maxLength > 0 && Math.min(bitmap.getWidth(), bitmap.getHeight()) > maxLength) {
                    scaled = FileUtil.createFixedWidthOrHeightWhenShortFromRGB(bitmap, maxLength);
                }
                Context context = ShelfManager.singleInstance().getContext();
                // The current time in the file name keeps files written in different milliseconds
                // from overwriting each other.
                File file = FileUtil.compress(context, "upload_" + System.currentTimeMillis() + ".jpg",
                        scaled, Bitmap.CompressFormat.JPEG);
                // Progress is turned off here, so this stream emits only the final Pair.
                upload(file.getAbsolutePath(), bizCode, "jpg", emitter, false);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    private static void upload(final String path, final String bizCode, final String fileType,
                               final Emitter<Object> emitter, final boolean withProgress) {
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
                return bizCode;
            }

            @Override
            public Map<String, String> getMetaInfo() {
                // No meta info is sent with the task.
                return null;
            }
        };
        // Listener calls are posted to a main-looper Handler, so emissions reach subscribers on
        // the main thread unless they observe on another scheduler.
        boolean started = UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override
            public void onWait(IUploaderTask task) {
            }

            @Override
            public void onStart(IUploaderTask task) {
            }

            @Override
            public void onProgress(IUploaderTask task, int progress) {
                if (withProgress) {
                    emitter.onNext(progress);
                }
            }

            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                // The SDK's biz result is parsed as JSON; when it parses to null, the Pair carries
                // a null ossKey.
                JSONObject bizResult = JSON.parseObject(result.getBizResult());
                String ossKey = bizResult == null ? null : bizResult.getString("ossObjectKey");
                emitter.onNext(new Pair<>(result.getFileUrl(), ossKey));
                emitter.onCompleted();
            }

            @Override
            public void onPause(IUploaderTask task) {
            }

            @Override
            public void onCancel(IUploaderTask task) {
                // A cancel is reported as an error, so subscribers handle it the same way as a
                // failure.
                emitter.onError(new Exception("upload cancelled"));
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError error) {
                emitter.onError(new Exception(error.code + ": " + error.info));
            }

            @Override
            public void onResume(IUploaderTask task) {
            }
        }, new Handler(Looper.getMainLooper()));
        // When uploadAsync returns false, the stream is ended with an error at once.
        if (!started) {
            emitter.onError(new Exception("uploader not initialized"));
        }
    }
}
