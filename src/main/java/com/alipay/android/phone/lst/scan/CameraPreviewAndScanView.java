/*
 * Hosts a full-screen camera preview with a scan overlay and turns decoded codes into local
 * broadcasts and an Rx stream. Once attached to an Activity it builds an LstCameraManager on the
 * texture view, and when the camera opens it sizes the scan rectangle from the overlay, starts the
 * overlay and listens for enable/disable broadcasts. Each decoded result is broadcast locally with
 * its text and pushed to a PublishSubject exposed by getScanMaResultObservable. Unless one-shot
 * mode is set, scanning restarts after each result. On detach it unregisters the receiver, drives
 * the camera manager through pause, stop and destroy, and completes the subject.
 */
package com.alipay.android.phone.lst.scan;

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
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.util.ScreenUtil;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览布局 + 扫码布局
 */
public class CameraPreviewAndScanView extends FrameLayout {
    /**
     * Preview size cached on the first camera open and shared by every instance for the life of
     * the process; later instances reuse it without reading their own camera.
     */
    private static volatile Point point;
    private static final String TAG = "CameraViewEmbeded";
    /**
     * Replaced by a fresh subject on each detach, so subscribers must subscribe again after the
     * view is reattached.
     */
    private PublishSubject<MaScanResult> publishSubject = PublishSubject.create();
    private APTextureView mSurfaceView;
    private ToolScanTopView mTopView;
    private LstCameraManager mLstCameraManager;

    /**
     * Half of how much taller the full-screen preview is than this view; e.g. a 2340 px preview in
     * an 1800 px view gives 270.
     */
    private int mOffsetY = 0;
    // 扫码引擎的类型
    private BQCCameraParam.MaEngineType maEngineType;
    /**
     * Set by init and read on detach to pick the teardown path; null until init has run.
     */
    private Activity activity;
    /**
     * Turns scanning on or off from local broadcasts; it is registered only after the camera has
     * opened.
     */
    private BroadcastReceiver mBroadcastReceiver;

    // 是否是一次性扫码
    // 默认是多次扫码，提供实时流
    private boolean oneShootScan = false;

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
        Log.i("CameraView","onFinishInflate:construct");
    }

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public CameraPreviewAndScanView(@NonNull Context context) {
        // Delegates so the layout is inflated and initView runs once.
        this(context, null);
    }

    /**
     * Must be set before init runs, because it is only copied into the camera manager when that
     * manager is created.
     */
    public void setMaEngineType(BQCCameraParam.MaEngineType maEngineType) {
        this.maEngineType = maEngineType;
    }

    /**
     * Read on every result, so it can be changed while scanning is running.
     */
    public void setOneShootScan(boolean oneShootScan) {
        this.oneShootScan = oneShootScan;
    }

    private void initView() {
        mTopView = findViewById(R.id.top_view);
        mSurfaceView = findViewById(R.id.surfaceView);
        Log.i(TAG, "initView");

        // Uses mLstCameraManager, which exists only after init, which is why registration waits
        // for the camera-open callback.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as false and stops scanning.
                boolean enable = intent.getBooleanExtra("enable", false);
                Log.i(TAG,"receiveBroadcast:enable" + enable);
                if (enable) {
                    mLstCameraManager.restartScan();
                } else {
                    mLstCameraManager.stopScan();
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The preview is measured at the real screen size whatever this view's own size, so it
        // keeps full-screen proportions inside a smaller container.
        int realWidth = ScreenUtil.getRealScreenWidth(getContext());
        int realHeight = ScreenUtil.getRealScreenHeight(getContext());

        int spec1 = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);
        int spec2 = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
        mSurfaceView.measure(spec1, spec2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 预览按全屏尺寸测量，垂直居中
        int height = mSurfaceView.getMeasuredHeight();
        // Positive when the preview is taller than this view; a negative value moves the preview
        // down instead.
        mOffsetY = (height - getMeasuredHeight()) / 2;

        // Shifting up by mOffsetY centres the preview vertically; with height 2340 and offset 270
        // it spans -270 to 2070, so equal parts fall outside the view above and below.
        mSurfaceView.layout(0, -mOffsetY, right - left, height - mOffsetY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Setup needs an Activity; for any other context nothing starts here and the owner can
        // call init(Activity) itself.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        init();
    }

    private void init() {
        Activity activity = (Activity) getContext();
        init(activity);
    }

    /**
     * Each call builds a new camera manager and overwrites the field holding the previous one.
     */
    public void init(Activity activity) {
        requestPermission(activity);
        initCamereaListener(activity);

        this.activity = activity;
    }

    /**
     * On API 23 and above, collects CAMERA into a local list when it is not yet granted.
     */
    private void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * All listeners are attached to the new manager before startScan is called at the end.
     */
    private void initCamereaListener(final Activity activity) {
        mLstCameraManager = new LstCameraManager(mSurfaceView, activity);
        // Null leaves the manager's own default engine in place.
        if (maEngineType != null) {
            mLstCameraManager.setMaEngineType(maEngineType);
        }

        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {

            @Override
            public void onCamera() {
                try {
                    // Only the first camera open in the process reads the preview parameters.
                    if (point == null) {
                        Camera camera = mLstCameraManager.getCamera();

                        point = new Point();
                        point.x = camera.getParameters().getPreviewSize().width;
                        point.y = camera.getParameters().getPreviewSize().height;
                    }

                    float rateX = point.x;
                    float rateY = point.y;

                    int realHeight = mSurfaceView.getWidth();

                    Log.i(TAG, "rateX:" + (rateX / mSurfaceView.getHeight()));
                    Log.i(TAG, "rateY:" + (rateY / realHeight));

                    // The scan rect is derived from the overlay and the texture view's laid-out
                    // size, so it depends on layout having already run.
                    Rect cropRect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());

                    Log.i(TAG, "mOffsetY:" + mOffsetY);

                    mLstCameraManager.setScanRect(cropRect);
                    Log.i("CameraView", "getHeight:" + getHeight());
                    // Overlay start, manager attachment and receiver registration happen only
                    // after the rect is set; any exception in this block skips them and is sent to
                    // the tracker instead.
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, activity);

                    registerScanEnableListener();

                } catch (Exception e) {
                    LstTracker.newCustomEvent(TAG).control("excep").property("excep", Log.getStackTraceString(e)).send();
                }
            }
        });

        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            String mLastBarCode = null;
            long mLastCurrentSystemMills = 0;

            @Override
            public void maResult(MaScanResult[] maScanResult) {
                // Null or empty arrays are ignored; only the first entry is dispatched, the rest
                // are only counted in the log.
                if (maScanResult != null && maScanResult.length > 0) {
                    MaScanResult result = maScanResult[0];
                    Log.i(TAG, "length:" + maScanResult.length);

                    // In continuous mode the restart is requested before the result is dispatched.
                    if (!oneShootScan) {
                        mLstCameraManager.restartScan();
                    }

                    if (result != null) {
                        // Local broadcast carrying the decoded text under "barcode", seen only by
                        // receivers in this process.
                        Intent intent = new Intent();
                        intent.setAction("lst.scan.barcode.result.action");
                        intent.putExtra("barcode", result.text);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        mLastCurrentSystemMills = System.currentTimeMillis();
                        mLastBarCode = result.text;
                        // Emitted on whatever thread the manager delivers results on; subscribers
                        // choose their own scheduler.
                        publishSubject.onNext(result);
                    }
                }
            }
        });

        // Only the proportion and average gray are forwarded to the overlay; the other decode-info
        // callbacks do nothing.
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(float proportion) {
                mTopView.onGetMaProportion(proportion);
            }

            @Override
            public void onGetMaProportionAndSource(float proportion, int source) {

            }

            @Override
            public void onGetAvgGray(int avgGray) {
                mTopView.onGetAvgGray(avgGray);
            }

            @Override
            public void onGetRecognizeStage(int stage) {

            }

            @Override
            public void onGetWhetherFrameBlur(float avgGrdXX, float avgGrdYY, boolean whetherBlur) {
            }
        });

        mLstCameraManager.startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Created in initView, so unregistering is attempted on every detach.
        if (mBroadcastReceiver != null) {
            Log.i(TAG,"receiveBroadcast:onDetachedFromWindow");
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }

        if (mLstCameraManager != null) {
            // Replays pause, stop and destroy in that order through the lifecycle API that matches
            // the activity type, then stops the manager from receiving further lifecycle events.
            if (activity instanceof FragmentActivity) {
                mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
                mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_STOP);
                mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
                ((FragmentActivity) activity).getLifecycle().removeObserver(mLstCameraManager);
            } else {
                mLstCameraManager.onActivityPaused(activity);
                mLstCameraManager.onActivityStopped(activity);
                mLstCameraManager.onActivityDestroyed(activity);
                activity.getApplication().unregisterActivityLifecycleCallbacks(mLstCameraManager);
            }
        }

        LstTracker.newCustomEvent(TAG).control("nDetachedFromWindow").send();

        // Completes current subscribers; the new subject serves the next attach.
        publishSubject.onComplete();
        publishSubject = PublishSubject.create();
    }

    /**
     * Listens for "lst.scan.enable.action" on the local broadcast bus; called from the camera-open
     * callback.
     */
    private void registerScanEnableListener() {
        IntentFilter working = new IntentFilter();
        working.addAction("lst.scan.enable.action");
        Log.i(TAG,"registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, working);
    }

    /**
     * Returns the current subject; after a detach this instance is completed and a new one takes
     * its place.
     */
    public Observable<MaScanResult> getScanMaResultObservable() {
        return publishSubject;
    }
}
