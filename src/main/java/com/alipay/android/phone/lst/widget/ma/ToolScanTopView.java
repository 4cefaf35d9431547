package com.alipay.android.phone.lst.widget.ma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.widget.ScanRayView;

/**
 * What lies over the camera preview: the scan window (scan_ray_view in scan_container), whose
 * place on the preview is the region the engine reads, and a torch switch that shows when the
 * picture is dark or the torch is on.
 */
public class ToolScanTopView extends FrameLayout {
    /** Below this mean brightness (0-255) the torch switch is offered. */
    private static final int DARK_GRAY = 50;

    /** Turns the camera's torch on or off; true when it could. */
    public interface SwitchCallback {
        boolean switchTorch(boolean on);
    }

    private final ScanRayView mScanRayView;
    private final TextView mTorchSwitch;
    private SwitchCallback mSwitchCallback;
    private Activity mActivity;
    private boolean mTorchOn;

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tool_scan_top_view, this);
        mScanRayView = findViewById(R.id.scan_ray_view);
        mTorchSwitch = findViewById(R.id.torch_switch);
        mTorchSwitch.setOnClickListener(v -> {
            if (mSwitchCallback != null && mSwitchCallback.switchTorch(!mTorchOn)) {
                mTorchOn = !mTorchOn;
                mTorchSwitch.setText(mTorchOn ? R.string.scan_torch_off : R.string.scan_torch_on);
            }
        });
    }

    public void setSwitchCallback(SwitchCallback callback) {
        mSwitchCallback = callback;
    }

    /** The manager becomes the torch switch (unless one was set), the activity runs the view updates. */
    public void attachCameraManagerAndActivity(LstCameraManager manager, Activity activity) {
        if (mSwitchCallback == null) {
            mSwitchCallback = manager;
        }
        mActivity = activity;
    }

    public void onStartScan() {
        mScanRayView.startScaleAnimation();
    }

    public void onGetMaProportion(float proportion) {
        // the code's share of the window: this view gives no hint for it
    }

    public void onGetAvgGray(final int avgGray) {
        Runnable update = () -> mTorchSwitch.setVisibility(avgGray < DARK_GRAY || mTorchOn ? View.VISIBLE : View.GONE);
        if (mActivity != null) {
            mActivity.runOnUiThread(update);
        } else {
            post(update);
        }
    }

    /**
     * The scan window in the camera's preview frame, for a preview surface of the given size laid
     * out centred under this view. A portrait surface shows the landscape frame turned a quarter:
     * down the screen is along the frame, right to left across it. Null before layout.
     */
    public Rect getScanRect(Camera camera, int surfaceWidth, int surfaceHeight) {
        if (camera == null || surfaceWidth <= 0 || surfaceHeight <= 0 || mScanRayView.getWidth() <= 0) {
            return null;
        }
        int[] window = new int[2];
        int[] self = new int[2];
        mScanRayView.getLocationInWindow(window);
        getLocationInWindow(self);
        int left = window[0] - self[0] + (surfaceWidth - getWidth()) / 2;
        int top = window[1] - self[1] + (surfaceHeight - getHeight()) / 2;
        int right = left + mScanRayView.getWidth();
        int bottom = top + mScanRayView.getHeight();
        Camera.Size preview = camera.getParameters().getPreviewSize();
        boolean turned = (surfaceHeight > surfaceWidth) != (preview.height > preview.width);
        if (turned) {
            float sx = preview.width / (float) surfaceHeight;
            float sy = preview.height / (float) surfaceWidth;
            return new Rect((int) (top * sx), (int) ((surfaceWidth - right) * sy),
                    (int) (bottom * sx), (int) ((surfaceWidth - left) * sy));
        }
        float sx = preview.width / (float) surfaceWidth;
        float sy = preview.height / (float) surfaceHeight;
        return new Rect((int) (left * sx), (int) (top * sy), (int) (right * sx), (int) (bottom * sy));
    }
}
