/*
 * Drives photo capture and video recording through a processor bound to a surface view, then opens
 * MediaPlayActivity with the captured file's path and a type tag. The shared outputFilePath is set
 * by startMediaRecorder or a finished photo, read by startPreviewActivity, and cleared by reset.
 * init must run before startTakePhoto, because the subscription container only exists after reset.
 * The optional listener is told when recording starts and when state is reset.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.content.Intent;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoRecordManager {
    private static final String TAG = "VideoRecordManager";
    /**
     * Path of the pending capture; null means nothing is pending, which makes videoRecordCompleted
     * do nothing.
     */
    private volatile String outputFilePath;
    private FragmentActivity activity;
    private VideoRecordProcesser videoRecordProcesser;
    private CompositeDisposable compositeDisposable;
    private VideoRecordProgressStateListener listener;
    /**
     * True from subscription until the photo stream succeeds or fails, so overlapping
     * startTakePhoto calls are ignored.
     */
    private boolean isSyncFile;
    private boolean hasStartMediaRecorder;

    /**
     * Disposing cancels any in-flight photo subscription; a new container is needed because a
     * disposed CompositeDisposable immediately disposes anything added later.
     */
    public void reset(){
        outputFilePath = null;
        if (listener != null){
            listener.stopPregress();
        }
        if (compositeDisposable != null){
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
        this.hasStartMediaRecorder = false;
    }

    public VideoRecordManager(FragmentActivity activity, SurfaceView surfaceView){
        videoRecordProcesser = new VideoRecordProcesser(activity, surfaceView);
        this.activity = activity;

    }
    /**
     * Call before startTakePhoto, otherwise compositeDisposable is still null there.
     */
    public void init(){
        videoRecordProcesser.init();
        reset();
    }

    public void setVideoRecordProgressListener(VideoRecordProgressStateListener l){
        listener = l;
    }

    public void startTakePhoto(){
       if (isSyncFile){
           return;
       }
        compositeDisposable.add(
                videoRecordProcesser.startTakePhoto()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            // Runs at subscription, before the io work starts, so the guard is
                            // raised immediately.
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                isSyncFile = true;
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String path) throws Exception {
                                // The preview opens before the guard drops, so a new capture
                                // cannot begin while it is handled.
                                takePhotoCompleted(path);
                                isSyncFile = false;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failure is only reported to the tracker; no preview opens and
                                // the path is left as it was.
                                LstTracker.newCustomEvent(TAG)
                                        .control("generateImage")
                                        .property("excep", Log.getStackTraceString(throwable))
                                        .send();
                                isSyncFile = false;
                            }
                        })
        );
    }
    /**
     * The path must be stored before startPreviewActivity reads it, and reset must come after,
     * because reset clears it.
     */
    private void takePhotoCompleted(String filePath){
        this.outputFilePath = filePath;
        startPreviewActivity("img");
        reset();
    }

    public void startMediaRecorder(){
        File videoFile = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_VIDEO, activity);
        // On failure nothing changes: hasStartMediaRecorder stays false and the listener is not
        // started.
        if (videoFile == null){
            Toast.makeText(activity, "创建文件失败", Toast.LENGTH_LONG).show();
            return;
        }
        outputFilePath = videoFile.getAbsolutePath();
        videoRecordProcesser.startMediaRecorder(outputFilePath);
        hasStartMediaRecorder = true;
        if (listener != null){
            listener.startProgress();
        }

    }
    public boolean hasStartMediaRecorder(){
        return hasStartMediaRecorder;
    }

    /**
     * Stops the recorder but keeps the path, so a later videoRecordCompleted can still open the
     * preview.
     */
    public void stop(){
        videoRecordProcesser.stopMediaRecorder();
    }
    /**
     * Acts only while a path is set, so a repeated call after reset does nothing. The preview opens
     * only when the recorder wrote the file.
     */
    public void videoRecordCompleted(){
        // stop media recorder
        if (outputFilePath != null) {
            videoRecordProcesser.stopMediaRecorder();
            if (new File(outputFilePath).exists()) {
                startPreviewActivity("video");
            }
            reset();
        }
    }
    public void destroy(){
        reset();
    }
    private void startPreviewActivity(String type){
        Intent intent = new Intent();
        intent.setClass(activity, MediaPlayActivity.class);
        intent.putExtra("url", outputFilePath);
        intent.putExtra("type", type);
        // The preview's result returns to the activity under request code 152.
        activity.startActivityForResult(intent, 152);
    }

}
