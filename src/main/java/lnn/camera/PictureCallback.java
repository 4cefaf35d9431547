package lnn.camera;

import android.hardware.Camera;

/**
 * Hears a picture taken through CameraMangerWrapper: the JPEG bytes, the camera, and the clockwise
 * degrees that turn the picture upright.
 */
public interface PictureCallback {
    void onPictureTaken(byte[] data, Camera camera, int rotation);
}
