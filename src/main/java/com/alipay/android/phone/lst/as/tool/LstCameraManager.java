/*
 * Lifecycle calls arrive on the main thread, and each accepted preview frame is decoded on one
 * HandlerThread with its result posted back to the main handler. openCamera is gated by mStarted,
 * mPaused, mDestroyed and mCamera, so startScan and resume may both call it in either order and at
 * most one camera is open. mScanning decides whether frames are read at all; mDecoding lets only
 * one frame be in flight. Engine decode info is reposted to the main thread for the listener set
 * by setOnMaSDkDecodeInfo.
 */
package com.alipay.android.phone.lst.as.tool;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaScanEngineServiceImpl;

import java.util.Collections;

/**
 * Runs the scan camera for one screen: opens the back camera once scanning starts, shows its
 * preview on the texture view, and hands preview frames, one at a time on a decode thread, to the
 * scan engine with the scan region. A frame with codes pauses scanning and goes to the result
 * listener on the main thread; restartScan looks again. The camera follows the host's lifecycle
 * (a LifecycleOwner's events, else the activity's callbacks): closed on pause, opened again on
 * resume, released on destroy.
 */
public class LstCameraManager implements LifecycleEventObserver, Application.ActivityLifecycleCallbacks,
        ToolScanTopView.SwitchCallback {
    private static final String TAG = "LstCameraManager";

    /**
     * Called on the UI thread after each successful open, including reopening on resume.
     */
    public interface LstCameraOpenListener {
        void onCamera();
    }

    /**
     * Called on the main thread with the codes of one frame; scanning is already off then, so
     * restartScan is needed to read more.
     */
    public interface LstMaResultListener {
        void maResult(MaScanResult[] results);
    }

    private final APTextureView mTextureView;
    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One engine for the manager's whole life; process is only called from decode-thread tasks.
     */
    private final MaScanEngineServiceImpl mEngine = new MaScanEngineServiceImpl();
    /**
     * Created on the first successful open and kept across pause and resume; only destroy quits
     * it.
     */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private Camera mCamera;
    /**
     * Read when the camera opens; onPreviewFrame passes it to the engine as the frame size.
     */
    private Camera.Size mPreviewSize;
    private LstCameraOpenListener mCameraListener;
    private LstMaResultListener mResultListener;
    private IOnMaSDKDecodeInfo mDecodeInfo;
    /**
     * Read once per queued frame, so a change applies to later frames only.
     */
    private volatile Rect mScanRect;
    private Rect mFocusArea;
    private String mPageName;
    /**
     * Set by startScan; until then a resume does not open the camera.
     */
    private boolean mStarted;
    private volatile boolean mScanning;
    /**
     * True from queuing a frame until its result is handled on the main thread; frames arriving
     * meanwhile are dropped.
     */
    private boolean mDecoding;
    private boolean mPaused;
    private boolean mDestroyed;

    public LstCameraManager(APTextureView textureView, Activity activity) {
        mTextureView = textureView;
        mActivity = activity;
        // Engine callbacks come from the decode thread; each is reposted and mDecodeInfo is read
        // on the main thread, so a null listener just drops it.
        mEngine.setDecodeInfoListener(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(float proportion) {
                mMainHandler.post(() -> { if (mDecodeInfo != null) mDecodeInfo.onGetMaProportion(proportion); });
            }

            @Override
            public void onGetMaProportionAndSource(float proportion, int source) {
                mMainHandler.post(() -> { if (mDecodeInfo != null) mDecodeInfo.onGetMaProportionAndSource(proportion, source); });
            }

            @Override
            public void onGetAvgGray(int avgGray) {
                mMainHandler.post(() -> { if (mDecodeInfo != null) mDecodeInfo.onGetAvgGray(avgGray); });
            }

            @Override
            public void onGetWhetherFrameBlur(float x, float y, boolean blur) {
                mMainHandler.post(() -> { if (mDecodeInfo != null) mDecodeInfo.onGetWhetherFrameBlur(x, y, blur); });
            }

            @Override
            public void onGetRecognizeStage(int stage) {
                mMainHandler.post(() -> { if (mDecodeInfo != null) mDecodeInfo.onGetRecognizeStage(stage); });
            }
        });
        // If the camera opened before the texture was ready, startPreview here binds the new
        // surface; returning true lets the view release the surface texture itself.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        // With a null activity neither route is registered, so pause, resume and destroy never
        // reach this manager.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        } else if (activity != null) {
            // App-wide callbacks fire for every activity; the handlers below compare against
            // mActivity.
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void setMaEngineType(BQCCameraParam.MaEngineType type) {
        mEngine.setEngineType(type);
    }

    public void setCameraListener(LstCameraOpenListener listener) {
        mCameraListener = listener;
    }

    public void setOnLstMaResultListener(LstMaResultListener listener) {
        mResultListener = listener;
    }

    public void setOnMaSDkDecodeInfo(IOnMaSDKDecodeInfo decodeInfo) {
        mDecodeInfo = decodeInfo;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    /** The open camera, or null. */
    public Camera getCamera() {
        return mCamera;
    }

    /** The region of the preview frame to read; null for the whole frame. */
    public void setScanRect(Rect rect) {
        mScanRect = rect;
    }

    /** Focuses on this region of the preview frame where the camera can. */
    public void setFocusArea(Rect rect) {
        mFocusArea = rect;
        // Applied now if a camera is open; otherwise openCamera applies it after opening.
        applyFocusArea();
    }

    public void setAttachViewVisible(boolean visible) {
        mTextureView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void startScan() {
        // Both flags are set before opening, since openCamera returns at once while mStarted is
        // false.
        mStarted = true;
        mScanning = true;
        openCamera();
    }

    public void restartScan() {
        // Only re-enables frame reading; it does not reopen a camera closed by pause.
        mScanning = true;
    }

    /** Frames are no longer read; the preview goes on. */
    public void stopScan() {
        // A decode already running still finishes, but its result is dropped by the mScanning
        // check on the main thread.
        mScanning = false;
    }

    @Override
    public boolean switchTorch(boolean on) {
        // Returns false without a camera, for an unsupported mode, or when the camera throws, so
        // the caller keeps its torch state.
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (parameters.getSupportedFlashModes() == null || !parameters.getSupportedFlashModes().contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "torch", e);
            return false;
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // mPaused is cleared before openCamera because openCamera returns early while
                // paused.
                mPaused = false;
                openCamera();
                break;
            case ON_PAUSE:
                // The camera is closed on each pause while the decode thread keeps running for the
                // next open.
                mPaused = true;
                closeCamera();
                break;
            case ON_DESTROY:
                destroy();
                break;
            default:
                break;
        }
    }

    private void openCamera() {
        // Any one of these makes the call a no-op, so repeated calls never open a second camera.
        if (!mStarted || mPaused || mDestroyed || mCamera != null) {
            return;
        }
        try {
            // With no id this opens the first back-facing camera and gives null when there is
            // none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IllegalStateException("no back camera");
            }
            mCamera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when listed; otherwise the camera's default focus mode
            // stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Read back after setParameters so it is the size the camera will deliver.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            Log.w(TAG, "open camera", e);
            // Reported under the page name, or TAG before setPageName; closeCamera then releases a
            // partly set-up camera so mCamera is null and a later resume can try again.
            LstTracker.newCustomEvent(mPageName == null ? TAG : mPageName).control("camera_open_failed")
                    .property("error", String.valueOf(e)).send();
            closeCamera();
            return;
        }
        if (mDecodeThread == null) {
            mDecodeThread = new HandlerThread("lst-scan-decode");
            mDecodeThread.start();
            mDecodeHandler = new Handler(mDecodeThread.getLooper());
        }
        // The data array is handed to the decode task, which reads it after this callback has
        // returned.
        mCamera.setPreviewCallback(this::onPreviewFrame);
        applyFocusArea();
        startPreview();
        // Posted, so onCamera runs later and only if the camera is still open then.
        mTextureView.post(() -> {
            if (mCamera != null && mCameraListener != null) {
                mCameraListener.onCamera();
            }
        });
    }

    /**
     * Called from openCamera and when the surface appears, since either may come first; the
     * texture is bound only once available.
     */
    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            if (mTextureView.isAvailable()) {
                mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
            }
            mCamera.startPreview();
        } catch (Exception e) {
            Log.w(TAG, "start preview", e);
        }
    }

    private void onPreviewFrame(byte[] data, Camera camera) {
        // A frame is skipped unless scanning is on, no decode is in flight and the camera is open.
        if (!mScanning || mDecoding || data == null || mCamera == null) {
            return;
        }
        final int width = mPreviewSize.width;
        final int height = mPreviewSize.height;
        // The frame must hold at least the luminance plane its size implies: 1280x720 needs 921600
        // bytes.
        if (data.length < width * height) {
            return;
        }
        mDecoding = true;
        final Rect region = mScanRect;
        mDecodeHandler.post(() -> {
            final MaScanResult[] results = mEngine.process(data, width, height, region);
            mMainHandler.post(() -> {
                // Cleared before the checks, so the next frame is accepted whether or not this one
                // held codes.
                mDecoding = false;
                // No codes, a stopScan during decoding, or destroy drops the result.
                if (results.length == 0 || !mScanning || mDestroyed) {
                    return;
                }
                // Scanning stops before the listener runs, so a listener may call restartScan
                // itself.
                mScanning = false;
                if (mResultListener != null) {
                    mResultListener.maResult(results);
                }
            });
        });
    }

    private void applyFocusArea() {
        if (mCamera == null || mFocusArea == null || mFocusArea.isEmpty()) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return;
            }
            Camera.Size size = parameters.getPreviewSize();
            // camera areas run from -1000 to 1000 across the frame
            Rect area = new Rect(mFocusArea.left * 2000 / size.width - 1000, mFocusArea.top * 2000 / size.height - 1000,
                    mFocusArea.right * 2000 / size.width - 1000, mFocusArea.bottom * 2000 / size.height - 1000);
            area.intersect(-1000, -1000, 1000, 1000);
            // The one area gets weight 1000, the top of the camera's weight range.
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "focus area", e);
        }
    }

    private int displayOrientation() {
        // Display rotation constants count quarter turns, so ROTATION_90 (1) becomes 90 degrees.
        int rotation = mActivity == null ? 0 : mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int sensor = 90;
        if (Camera.getNumberOfCameras() > 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            sensor = info.orientation;
        }
        // Camera 0's sensor orientation less the display rotation; +360 keeps it non-negative,
        // e.g. sensor 0 and rotation 270 give 90, sensor 90 in portrait gives 90.
        return (sensor - rotation + 360) % 360;
    }

    private void closeCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            // The callback is cleared before stopping so no further frames reach onPreviewFrame;
            // on error mCamera is still nulled.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (RuntimeException e) {
            Log.w(TAG, "close camera", e);
        }
        mCamera = null;
        // Reset so the next camera's first frame is accepted; a decode still in flight clears it
        // again when it returns.
        mDecoding = false;
    }

    private void destroy() {
        // Guards against a second destroy, from both lifecycle routes or repeated events.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        closeCamera();
        if (mDecodeThread != null) {
            // quitSafely lets queued decodes finish; their posted results then see mDestroyed and
            // are dropped.
            mDecodeThread.quitSafely();
            mDecodeThread = null;
        }
        // Detaching the listener stops a later surface from calling startPreview.
        mTextureView.setSurfaceTextureListener(null);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Identity filter for the app-wide callbacks; the same switch as the LifecycleOwner route
        // is reused with a null source.
        if (activity == mActivity) {
            onStateChanged(null, Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity == mActivity) {
            onStateChanged(null, Lifecycle.Event.ON_PAUSE);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == mActivity) {
            onStateChanged(null, Lifecycle.Event.ON_DESTROY);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
