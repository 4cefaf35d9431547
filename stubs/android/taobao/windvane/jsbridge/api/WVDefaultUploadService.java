// Stand-in for the upload service WindVane's WVCamera uses when the host names none of its own:
// uploads the taken or picked photo through the uploader SDK (the one UploaderJob sets up, under
// biz type "windvane") and answers the call on the main thread with the uploaded file's URL
// (resourceURL) beside the local file (url, localPath), or with the uploader's error.
package android.taobao.windvane.jsbridge.api;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Map;

public class WVDefaultUploadService extends WVUploadService {
    private static final String BIZ_TYPE = "windvane";

    @Override
    public void doUpload(final WVCamera.UploadParams params, final WVCallBackContext callback) {
        final String path = params.filePath;
        IUploaderTask task = new IUploaderTask() {
            @Override public String getFilePath() { return path; }
            @Override public String getFileType() { return path.substring(path.lastIndexOf('.') + 1); }
            @Override public String getBizType() { return BIZ_TYPE; }
            @Override public Map<String, String> getMetaInfo() { return null; }
        };
        boolean started = UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                WVResult answer = new WVResult();
                answer.addData("resourceURL", result.getFileUrl());
                answer.addData("url", params.localUrl);
                answer.addData("localPath", path);
                callback.success(answer);
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError error) {
                fail(callback, error.code + ": " + error.info);
            }

            @Override
            public void onCancel(IUploaderTask task) {
                fail(callback, "upload cancelled");
            }

            @Override public void onWait(IUploaderTask task) { }
            @Override public void onStart(IUploaderTask task) { }
            @Override public void onProgress(IUploaderTask task, int progress) { }
            @Override public void onPause(IUploaderTask task) { }
            @Override public void onResume(IUploaderTask task) { }
        }, new Handler(Looper.getMainLooper()));
        if (!started) {
            fail(callback, "uploader not initialized");
        }
    }

    private static void fail(WVCallBackContext callback, String msg) {
        WVResult answer = new WVResult();
        answer.addData("msg", msg);
        callback.error(answer);
    }
}
