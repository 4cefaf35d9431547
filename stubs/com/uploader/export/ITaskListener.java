// Stand-in for the uploader SDK (com.uploader.export): hears the stages of one upload.
package com.uploader.export;

public interface ITaskListener {
    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onProgress(IUploaderTask task, int progress);

    void onPause(IUploaderTask task);

    void onCancel(IUploaderTask task);

    void onFailure(IUploaderTask task, TaskError error);

    void onResume(IUploaderTask task);
}
