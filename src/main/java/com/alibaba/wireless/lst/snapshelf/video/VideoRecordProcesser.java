/*
 * Wraps a camera for two kinds of capture. A still photo is returned as the path of a resized,
 * rotated JPEG through an RxJava 2 Observable, and a video is recorded with MediaRecorder. init
 * has to run first, because recording refuses to start until the preview callback has stored a
 * preview size. Recording is set up on an RxJava 1 io thread. The recordRequested flag and the
 * object lock let stopMediaRecorder cancel a start that has not run yet, and they keep setup and
 * teardown from overlapping.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.lst.snapshelf.takephoto.util.FileUtil;
import com.alibaba.wireless.lst.snapshelf.util.SnapShelfUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import lnn.camera.CameraMangerWrapper;
import lnn.camera.PictureCallback;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VideoRecordProcesser {
    private static final String TAG = "VideoRecordProcesser";
    private CameraMangerWrapper cameraMangerWrapper;
    private FragmentActivity activity;
    private MediaRecorder mMediaRecorder;
    private Camera.Size previewSize;
    private SurfaceView surfaceView;
    /**
     * Written on the calling thread and read on the io thread, hence volatile. stopMediaRecorder
     * clears it to cancel a pending start.
     */
    private volatile boolean recordRequested;

    public VideoRecordProcesser(FragmentActivity activity, SurfaceView surfaceView) {
        cameraMangerWrapper = new CameraMangerWrapper(surfaceView, activity, true);
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public void init() {
        cameraMangerWrapper.setVideoStabilization(false);
        cameraMangerWrapper.init();
        cameraMangerWrapper.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                // Only the first frame's size is stored; later frames leave it unchanged.
                if (previewSize == null) {
                    previewSize = camera.getParameters().getPreviewSize();
                }
            }
        });
    }

    /**
     * Takes the same lock as the recorder setup, so it waits for a setup in progress to finish
     * before stopping that recorder.
     */
    public synchronized void stopMediaRecorder() {
        recordRequested = false;
        try {
            // If stop throws, for example when no valid data was recorded, the inner finally still
            // releases the recorder and relocks the camera before the outer catch tracks the
            // error.
            try {
                mMediaRecorder.stop();
            } finally {
                releaseMediaRecorder();
                if (cameraMangerWrapper.getCamera() != null) {
                    cameraMangerWrapper.getCamera().lock();
                }
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent("VideoRecordProcesser")
                    .control("stopMediaRecorder")
                    .property("excep", Log.getStackTraceString(e)).send();
        }
    }

    public Observable<String> startTakePhoto() {
        // A picture is taken on each subscription, not when this method is called.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                cameraMangerWrapper.takePicture(new PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera, int rotation) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // The decoded bitmap is resized by FileUtil with 960.0F as its argument,
                        // turned by the rotation that the camera callback reports, and then
                        // written as a JPEG named by the current time in milliseconds.
                        bitmap = FileUtil.createFixedWidthOrHeightWhenShortFromRGB(bitmap, 960.0F);
                        bitmap = SnapShelfUtil.rotate(bitmap, rotation);
                        File file = FileUtil.compress(activity, String.valueOf(System.currentTimeMillis()), bitmap, Bitmap.CompressFormat.JPEG);
                        emitter.onNext(file.getAbsolutePath());
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    public void startMediaRecorder(final String outputFilePath) {
        // Returns without doing anything until the first preview frame has arrived, or while there
        // is no camera.
        if (previewSize == null || cameraMangerWrapper.getCamera() == null) {
            return;
        }
        recordRequested = true;
        // Setup moves to an io thread. There the flag is checked again under the lock, because
        // stopMediaRecorder may have run in the meantime.
        rx.Observable.just(true).observeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                synchronized (VideoRecordProcesser.this) {
                    if (recordRequested && cameraMangerWrapper.getCamera() != null) {
                        initVideoRecorderParamter(cameraMangerWrapper.getCamera(), surfaceView, outputFilePath);
                    }
                }
            }
        });
    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset(); // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            if (cameraMangerWrapper.getCamera() != null) {
                // The camera is unlocked after the recorder is released. Both callers lock it
                // again right after this method returns.
                cameraMangerWrapper.getCamera().unlock();
            }
        }
    }

    /**
     * The MediaRecorder calls below follow its required order: unlock the camera before setCamera,
     * set the sources before the profile, set the output file before prepare, and prepare before
     * start. A failure (IOException, or an unchecked error such as a refused profile) is
     * tracked, and the recorder is released.
     */
    private void initVideoRecorderParamter(Camera camera, SurfaceView mSurfaceView, String outputFilePath) {
        boolean started = false;
        try {
            // Continuous-video focus is switched on only when the camera is not already using it
            // and lists it as supported.
            if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(camera.getParameters().getFocusMode())) {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    camera.setParameters(parameters);
                }
            }
            List<Camera.Size> sizes = new LinkedList<>();


            if (previewSize != null) {
                sizes.add(previewSize);
            } else {
                sizes.add(camera.getParameters().getPreviewSize());
            }
            int quality = CamcorderProfile.QUALITY_720P;
            CamcorderProfile mProfile = CamcorderProfile.get(quality);
            List<Camera.Size> videosizes = camera.getParameters().getSupportedVideoSizes();
            if (videosizes != null && videosizes.size() > 0) {
                // The 720p profile's frame size is replaced by the size CameraHelper picks from
                // the camera's supported video sizes, given the profile's width and height. If the
                // camera lists no video sizes, the profile keeps its own size.
                Camera.Size best2 = CameraHelper.getBestVideoSize(videosizes, mProfile.videoFrameWidth, mProfile.videoFrameHeight);
                mProfile.videoFrameWidth = best2.width;
                mProfile.videoFrameHeight = best2.height;
            }
            mMediaRecorder = new MediaRecorder();
            camera.unlock();
            mMediaRecorder.setCamera(camera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Caps the bit rate at 2,000,000. A profile asking for 12,000,000 records at
            // 2,000,000, while one asking for 1,500,000 is left as is.
            if (mProfile.videoBitRate > 2 * 1000 * 1000) {
                mProfile.videoBitRate = 2000000; // 2Mbps
            }
            mMediaRecorder.setProfile(mProfile);
            mMediaRecorder.setOutputFile(outputFilePath);
            // Writes a 90-degree rotation hint into the output file so that players show the clip
            // turned by that amount.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            started = true;
        } catch (IOException | RuntimeException e) {
            LstTracker.newCustomEvent("VideoRecordProcesser")
                    .control("mediaRecorder.start")
                    .property("excep", Log.getStackTraceString(e)).send();
        } finally {
            // started becomes true only after start succeeds. Any failure after the recorder was
            // created therefore releases the recorder and reclaims the camera with lock.
            if (!started && mMediaRecorder != null) {
                releaseMediaRecorder();
                camera.lock();
            }
        }
    }
}
