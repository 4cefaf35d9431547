/*
 * Embeds a full-screen camera preview that scans barcodes and broadcasts each decoded code inside
 * the app. The one- and two-argument constructors inflate the layout and find the preview and
 * overlay views. Attaching to a FragmentActivity then creates the LstCameraManager, wires its
 * callbacks and starts scanning. When the camera-open callback fires, the scan rectangle is
 * derived from the preview size and the offset set in onLayout, and a local receiver for
 * lst.scan.enable.action is registered to stop or restart scanning. Detaching drives the manager
 * through pause, stop and destroy and removes the receiver and observers.
 */
package com.alibaba.mmc.ruyistore.common.core.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.ScreenUtil;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.List;

public class CameraViewEmbeded extends FrameLayout {

    private static final String TAG = "CameraViewEmbeded";
    /**
     * Preview size in camera pixels, shared by all instances. It is read from the first camera
     * that opens, and later instances reuse it.
     */
    private static volatile Point point;
    private APTextureView mSurfaceView;
    private LstCameraManager mLstCameraManager;
    private BroadcastReceiver mBroadcastReceiver;
    private ToolScanTopView mTopView;

    /**
     * How far the preview extends above this view, set in onLayout and used to shift the scan
     * rectangle.
     */
    private int mOffsetY = 0;

    public CameraViewEmbeded(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before initView, which looks up children of the inflated layout.
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
        Log.i("CameraView", "onFinishInflate:construct");
    }

    /**
     * Neither this constructor nor the four-argument one inflates the layout or calls initView.
     */
    public CameraViewEmbeded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraViewEmbeded(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CameraViewEmbeded(Context context) {
        this(context, null);
    }

    private void initView() {
        mTopView = findViewById(R.id.top_view);
        mSurfaceView = findViewById(R.id.surfaceView);
        Log.i(TAG, "initView");
        LstTracker.newCustomEvent(TAG).control("initView").send();
        // Created here but registered only after the camera opens, in registerScanEnableListener.
        // An enable extra of true restarts scanning; false or absent stops it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean enable = intent.getBooleanExtra("enable", false);
                Log.i(TAG, "receiveBroadcast:enable" + enable);
                if(enable){
                    mLstCameraManager.restartScan();
                }else{
                    mLstCameraManager.stopScan();
                }
            }
        };
    }

    /**
     * Set when the host stops and cleared on the next resume; no other code reads it.
     */
    private boolean isRestart = false;

    private LifecycleObserver mLifecycleObserver;

    /**
     * The preview is always measured at the real screen size, whatever this view's own size, so it
     * can be larger than the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = ScreenUtil.getRealScreenWidth();
        int measuredHeight = ScreenUtil.getRealScreenHeight();
        int wms = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int hms = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        mSurfaceView.measure(wms, hms);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int surfaceHeight = mSurfaceView.getMeasuredHeight();
        // Centres the larger preview vertically. A 2000 px tall preview in an 800 px view gives a
        // = 600, so the preview spans -600 to 1400 and its middle shows.
        int a = surfaceHeight - getMeasuredHeight();
        a /= 2;
        mOffsetY = a;
        mSurfaceView.layout(0, -a, r - l, surfaceHeight - a);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Camera setup needs a FragmentActivity for its lifecycle. In any other context no camera
        // manager is created.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        init();
        Log.i("CameraView", "init:");
    }


    private void init() {
        FragmentActivity activityity = (FragmentActivity) getContext();
        initCamereaListener(activityity);
        setLifecycleOwner(activityity);
    }

    private void setLifecycleOwner(FragmentActivity activityity) {
        // The observer only flips isRestart and does not touch the camera.
        activityity.getLifecycle().addObserver(mLifecycleObserver = new LifecycleObserver() {
            @SuppressWarnings("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            private void onResume() {
                if (isRestart && mLstCameraManager != null) {
                    isRestart = false;
                }
            }

            @SuppressWarnings("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private void onStop() {
                isRestart = true;
            }
        });
    }

    /**
     * Requests, with request code 1, only those of the camera and external storage permissions not
     * already granted. Nothing is requested when both are held.
     */
    private void requestPermission(Activity activity) {
        // Below API 23 the permissions come with the install, and checkSelfPermission is missing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return;
        }
        List<String> requestList = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.CAMERA);
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (requestList.size() > 0) {
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    requestList.toArray(new String[requestList.size()]), 1);
        }
    }

    private void initCamereaListener(FragmentActivity activityity) {
        // The manager renders into the preview view found in initView.
        mLstCameraManager = new LstCameraManager(mSurfaceView, activityity);
        Log.i("CameraView", mSurfaceView + "");
        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                try {
                    // Only the first camera open in the process reads the preview size; it is then
                    // cached in the static point.
                    if (point == null) {
                        Camera mCamera = mLstCameraManager.getCamera();
                        point = new Point();
                        point.x = mCamera.getParameters().getPreviewSize().width;
                        point.y = mCamera.getParameters().getPreviewSize().height;
                    }
                    // Preview axes are swapped against the screen: the preview width is divided by
                    // the surface height, and its height by the surface width. A 1920x1080 preview
                    // on a 1080x2400 surface gives rateX 0.8 and rateY 1.0.
                    float rateX = point.x;
                    float rateY = point.y;
                    int layoutHeight = mSurfaceView.getWidth();
                    rateX = rateX / mSurfaceView.getHeight();
                    rateY = rateY / layoutHeight;
                    Log.i(TAG, "rateX:" + rateX);
                    Log.i(TAG, "rateY:" + rateY);
                    // Maps the visible band of the surface into preview coordinates. With mOffsetY
                    // 600, a 1200 px tall view and rateX 0.8, x runs from 480 to 1440, and y
                    // covers this view's width times rateY.
                    Rect rect = new Rect((int) (mOffsetY * rateX), 0, (int) ((mOffsetY + getHeight()) * rateX),
                            (int) (getWidth() * rateY));
                    Log.i(TAG, "mOffsetY:" + mOffsetY);
                    mLstCameraManager.setScanRect(rect);
                    Log.i("CameraView", "getHeight:" + getHeight());
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, activityity);
                    // The receiver calls into the manager, so toggling by broadcast is enabled
                    // only here, after the camera has opened.
                    registerScanEnableListener();
                } catch (Exception e) {
                    LstTracker.newCustomEvent(TAG).control("excep")
                            .property("excep", android.util.Log.getStackTraceString(e)).send();
                }
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {

            long mLastCurrentSystemMills = 0;

            String mLastBarCode = null;

            @Override
            public void maResult(MaScanResult[] results) {
                if (results == null || results.length == 0) {
                    return;
                }

                // Only the first result of a batch is used.
                MaScanResult ma = results[0];

                // Scanning restarts before the result is handled, so the next code can be decoded.
                mLstCameraManager.restartScan();
                if (ma != null) {
                    if (Global.isDebug()) {
                        Toast.makeText(getContext(), "条码已识别:" + ma.text, Toast.LENGTH_SHORT).show();
                    }

					// The code goes out as a local broadcast, so only receivers registered in this
					// process for the action get it.
					Intent intent = new Intent();
                    intent.setAction("lst.scan.barcode.result.action");
                    intent.putExtra("barcode", ma.text);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    mLastCurrentSystemMills = System.currentTimeMillis();
                    mLastBarCode = ma.text;
                }
            }
        });
        // Only the code proportion and average gray values go to the overlay; the other decode
        // info is ignored.
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {

            @Override
            public void onGetWhetherFrameBlur(float blurX, float blurY, boolean blurred) {
            }

            @Override
            public void onGetRecognizeStage(int stage) {
            }

            @Override
            public void onGetMaProportionAndSource(float proportion, int source) {
            }

            @Override
            public void onGetMaProportion(float proportion) {
                mTopView.onGetMaProportion(proportion);
            }

            @Override
            public void onGetAvgGray(int gray) {
                mTopView.onGetAvgGray(gray);
            }

        });
        // Scanning starts at once. The scan rectangle and overlay are set later, in onCamera.
        mLstCameraManager.startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBroadcastReceiver != null) {
            Log.i(TAG, "receiveBroadcast:onDetachedFromWindow");
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }
        if (mLstCameraManager != null) {
            // Replays pause, stop and destroy on the manager so it goes through its shutdown path
            // while the host activity may still be running. The manager is then removed as an
            // observer. The casts hold because a manager exists only for a FragmentActivity
            // context.
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_PAUSE);
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_STOP);
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_DESTROY);
            if (getContext() instanceof FragmentActivity) {
                ((FragmentActivity) getContext()).getLifecycle().removeObserver(mLstCameraManager);
            }
        }
        if (mLifecycleObserver != null && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(mLifecycleObserver);
            mLifecycleObserver = null;
        }
        LstTracker.newCustomEvent(TAG).control("nDetachedFromWindow").send();
    }


    /**
     * Listens locally for lst.scan.enable.action with the receiver built in initView.
     */
    private void registerScanEnableListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.enable.action");
        Log.i(TAG, "registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
