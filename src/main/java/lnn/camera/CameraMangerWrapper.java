/*
 * Drives the back camera through android.hardware.Camera. init opens the camera, sets its focus,
 * stabilization and display orientation, and starts the preview. reStartPreview is the single
 * start point, called from init, surfaceCreated, resume and after each picture. It starts nothing
 * when there is no camera or the host view is hidden, and it attaches the surface only once that
 * surface exists. The holder callbacks and lifecycle events share the camera, surfaceReady and
 * attachViewVisible state, so init and surface creation may come in either order.
 */
package lnn.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The back camera shown on a SurfaceView. init opens it and starts the preview; it follows its
 * owner's lifecycle (preview on resume, off on pause, released on destroy) when asked to, and a
 * host that hides its view forwards the lifecycle events itself.
 */
public class CameraMangerWrapper implements LifecycleEventObserver, SurfaceHolder.Callback {
    private static final String TAG = "CameraMangerWrapper";

    private final SurfaceView surfaceView;
    private final Context context;
    private Camera camera;
    /**
     * Stays -1 when no back camera is found. Camera.open() then picks the default camera, and
     * pictureRotation assumes a sensor orientation of 90.
     */
    private int cameraId = -1;
    private boolean videoStabilization;
    private Camera.PreviewCallback previewCallback;
    private boolean surfaceReady;
    /**
     * While false, reStartPreview does nothing, so a hidden host does not start the preview.
     */
    private boolean attachViewVisible = true;

    public CameraMangerWrapper(SurfaceView surfaceView, LifecycleOwner owner, boolean followLifecycle) {
        this.surfaceView = surfaceView;
        this.context = surfaceView.getContext();
        surfaceView.getHolder().addCallback(this);
        if (followLifecycle && owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    public void setVideoStabilization(boolean videoStabilization) {
        this.videoStabilization = videoStabilization;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        // Applied at once to an open camera; otherwise openCamera and reStartPreview pick it up.
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /** Opens the back camera (once) and starts the preview. A camera that can't open is logged. */
    public void init() {
        // The camera is opened only when none is held, so a second init just restarts the preview.
        if (camera == null) {
            try {
                openCamera();
            } catch (RuntimeException e) {
                Log.e(TAG, "open camera", e);
                // If the open succeeded but setting it up threw, the camera is released rather
                // than kept half set up.
                if (camera != null) {
                    camera.release();
                }
                camera = null;
                return;
            }
        }
        reStartPreview();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first back-facing camera wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The list of focus modes may be null, so it is checked before contains.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (parameters.isVideoStabilizationSupported()) {
            // The flag is read only here, so a change made after the camera opens applies only at
            // the next open.
            parameters.setVideoStabilization(videoStabilization);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(pictureRotation());
        camera.setPreviewCallback(previewCallback);
    }

    public void reStartPreview() {
        if (camera == null || !attachViewVisible) {
            return;
        }
        try {
            // Without a surface the preview starts with no display; surfaceCreated calls again
            // once the surface exists to attach it.
            if (surfaceReady) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "start preview", e);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            // The callback is cleared before stopping so that no frames are delivered once the
            // preview is stopped.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** Takes a JPEG; the preview starts again once it has been handed over. */
    public void takePicture(final PictureCallback callback) {
        if (camera == null) {
            return;
        }
        // The rotation is fixed when the picture is requested, not when it is delivered.
        final int rotation = pictureRotation();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                callback.onPictureTaken(data, cam, rotation);
                // The platform stops the preview for the capture, so it is started again after the
                // bytes are handed over.
                reStartPreview();
            }
        });
    }

    public void setAttachViewVisible(boolean visible) {
        this.attachViewVisible = visible;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Resume never opens a camera; after release, init is needed again.
                if (camera != null) {
                    reStartPreview();
                }
                break;
            case ON_PAUSE:
                stopPreview();
                break;
            case ON_DESTROY:
                // Releasing sets camera to null, which lets a later init open the camera again.
                release();
                break;
            default:
                break;
        }
    }

    private void release() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Degrees the camera's picture turns clockwise to be upright on the current display. */
    private int pictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId >= 0) {
            Camera.getCameraInfo(cameraId, info);
        } else {
            info.orientation = 90;
        }
        int degrees = 0;
        WindowManager windowManager = context instanceof Activity ? ((Activity) context).getWindowManager()
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // For example, a sensor orientation of 90 gives 90 at display rotation 0, 0 at rotation 90
        // and (90 - 270 + 360) % 360 = 180 at rotation 270.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        reStartPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        // The preview stops when the surface goes away, but the camera stays open for the next
        // surfaceCreated.
        stopPreview();
    }
}
