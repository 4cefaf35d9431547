/*
 * A camera preview with barcode scanning that sizes its texture view to the full real screen and
 * centers it vertically inside this layout. When the view is attached to a FragmentActivity, init
 * requests camera permission, creates the LstCameraManager, wires its open, result and decode-info
 * callbacks, and starts scanning. Once the camera opens, the scan rectangle is taken from the top
 * view and a local broadcast receiver that switches scanning on and off is registered. Each
 * decoded result is broadcast locally with its text and also emitted on a PublishSubject exposed
 * by getScanMaResultObservable. Detaching unregisters the receiver, optionally shuts the manager
 * down, and completes and replaces the subject.
 */
package com.alibaba.mmc.ruyistore.ruyi.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.common_ui.dialog.CommDialog;
import com.alibaba.wireless.lst.common.extensions.IntentExtKt;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.util.ScreenUtil;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.taobao.runtimepermission.PermissionUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 自适应的preview和扫码view
 */

public class MCameraPreviewAndScanView extends FrameLayout {
    private static final String TAG = "CameraViewEmbeded";
    private APTextureView mSurfaceView;
    private LstCameraManager mLstCameraManager;
    private FragmentActivity activity;
    /**
     *   mOffsetY: 预览和预览界面的差值, - 下移动， + 上移动
     */
    private int mOffsetY = 0;

    /**
     * A hot subject: subscribers get only results emitted after they subscribe, and it is replaced
     * on each detach.
     */
    private PublishSubject<MaScanResult> publishSubject = PublishSubject.create();

    private ToolScanTopView mTopView;
    /**
     * 初始化reader的类型
     */
    private BQCCameraParam.MaEngineType maEngineType;
    /**
     * 接收扫码开关广播 (enable)
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * When true, maResult does not call restartScan after a result.
     */
    private boolean oneShootScan = false;
    /**
     * detach时是否释放camera
     */
    private Boolean isReleaseCamera = true;

    public MCameraPreviewAndScanView(final Context context) {
        this(context, null);
    }

    public MCameraPreviewAndScanView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Every constructor inflates the layout and runs initView, so the child views exist before
        // the first measure.
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
        Log.i("CameraView", "onFinishInflate:construct");
    }


    public MCameraPreviewAndScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public MCameraPreviewAndScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }
    /**
     * [0] 配置的時候尽量在init时就配置好
     */
    public void setMaEngineType(BQCCameraParam.MaEngineType maEngineType) {
        // Read only when the manager is created in initCamereaListener, so it must be set before
        // init; later changes do not reach the current manager.
        this.maEngineType = maEngineType;
    }

    public void setOneShootScan(boolean oneShootScan) {
        this.oneShootScan = oneShootScan;
    }

    private void initView() {
        mTopView = (ToolScanTopView) findViewById(R.id.top_view);
        mSurfaceView = (APTextureView) findViewById(R.id.surfaceView);
        Log.i("CameraViewEmbeded", "initView");


        // Created here but registered only after the camera opens; a broadcast without the
        // "enable" extra defaults to false and stops scanning.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isEnbale = intent.getBooleanExtra("enable", false);
                Log.i("CameraViewEmbeded", "receiveBroadcast:enable" + isEnbale);
                if (isEnbale) {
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
        // The preview is always measured at the real screen size, whatever this view's own size,
        // so it keeps the screen's proportions.
        int width = ScreenUtil.getRealScreenWidth(getContext());
        int height = ScreenUtil.getRealScreenHeight(getContext());

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mSurfaceView.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childHeight = mSurfaceView.getMeasuredHeight();
        int viewHeight = getMeasuredHeight();
        // Centers the oversized preview, e.g. screen height 2400 and view height 1200 give topTemp
        // 600, so the surface spans -600 to 1800 and the middle 1200 pixels show; a view taller
        // than the screen makes topTemp negative and shifts the surface down.
        int topTemp = childHeight - viewHeight;
        topTemp /= 2;
        mOffsetY = topTemp;
        mSurfaceView.layout(0, -topTemp, right - left, childHeight - topTemp);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Automatic setup happens only for a FragmentActivity context; otherwise the caller has to
        // call init(FragmentActivity) directly.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        init();
    }

    /**
     * 缓存的camera预览尺寸
     */
    private static volatile Point point;


    /**
     * The permission request does not block camera setup: the manager is built and started right
     * away, and activity is stored afterwards for removing the lifecycle observer at detach.
     */
    public void init(final FragmentActivity activity) {
        requestPermission(activity);
        initCamereaListener(activity);
        this.activity = activity;
    }

    private void init() {
        init((FragmentActivity) getContext());
    }

    /**
     * The rationale text is shown before the system prompt; on denial the settings dialog below is
     * shown.
     */
    private void requestPermission(final Activity activity) {

        PermissionUtil.buildPermissionTask(
                getContext(),
                new String[]{Manifest.permission.CAMERA})
                .setBizName(activity.getString(R.string.app_name))
                .setShowRational(true)
                .setRationalStr(
                        activity.getString(R.string.rational_scan_func_permission))
                .setTaskOnPermissionDenied(() -> showCameDeniedDialog(activity)).execute();

    }

    /**
     * The cancel button is hidden, so the only action opens app settings and dismisses the dialog.
     */
    private void showCameDeniedDialog(final Activity activity){
        CommDialog dialog = new CommDialog(activity);
        dialog.show();
        dialog.setTitle(activity.getString(R.string.title_grant_camera_permission));
        dialog.setContent(activity.getString(R.string.tip_grant_camera_permission));
        dialog.setCancelBtnInVisible(View.GONE);
        dialog.setConfirmAction(activity.getString(R.string.btn_positive), new Function1<Dialog, Unit>() {
            @Override
            public Unit invoke(Dialog dialog) {
                IntentExtKt.navigationSettings(activity);
                dialog.dismiss();
                return null;
            }
        });

    }

    private void initCamereaListener(final FragmentActivity activity) {
        mLstCameraManager = new LstCameraManager(mSurfaceView, activity);

        if (maEngineType != null) {
            mLstCameraManager.setMaEngineType(maEngineType);
        }

        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                try {
                    // The preview size is fetched only once per process; rateX and rateY are used
                    // only for logging.
                    if (null == point) {
                        Camera camera = mLstCameraManager.getCamera();
                        Point temp = new Point();
                        temp.x = camera.getParameters().getPreviewSize().width;
                        temp.y = camera.getParameters().getPreviewSize().height;
                        point = temp;
                    }
                    float rateX = point.x;
                    float rateY = point.y;

                    int mSurfaceViewWidth = mSurfaceView.getWidth();
                    Log.i(TAG, "rateX:" + rateX / mSurfaceView.getHeight());
                    Log.i(TAG, "rateY:" + rateY / mSurfaceViewWidth);
                    // The scan rectangle is computed from the surface's current size and passed to
                    // the manager.
                    Rect tex = mTopView.getScanRect(mLstCameraManager.getCamera(),
                            mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    Log.i(TAG, "mOffsetY:" + mOffsetY);
                    mLstCameraManager.setScanRect(tex);
                    Log.i("CameraView", "getHeight:" + getHeight());
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, activity);
                    // Registering here means enable/disable broadcasts take effect only after the
                    // camera has opened.
                    registerScanEnableListener();
                } catch (Exception e) {
                    LstTracker.newCustomEvent("CameraViewEmbeded")
                            .control("excep").property("excep", Log.getStackTraceString(e)).send();
                }
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            long mLastCurrentSystemMills = 0;
            String mLastBarCode = null;

            @Override
            public void maResult(MaScanResult[] results) {
                // A null or empty array is ignored, and only the first result is delivered.
                if (results == null || results.length <= 0) {
                    return;
                }

                MaScanResult result = results[0];
                Log.i("CameraViewEmbeded", "length:" + results.length);
                // In continuous mode scanning is restarted before the result is delivered.
                if (!oneShootScan) {
                    mLstCameraManager.restartScan();
                }

                if (result != null) {
                    Intent intent = new Intent();
                    // Receivers of this action get the decoded text in the "barcode" extra; the
                    // same result is then emitted on the subject.
                    intent.setAction("lst.scan.barcode.result.action");
                    intent.putExtra("barcode", result.text);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    mLastCurrentSystemMills = System.currentTimeMillis();
                    mLastBarCode = result.text;
                    publishSubject.onNext(result);

                }
            }
        });

        // Only the proportion and average-gray callbacks are forwarded to the top view; the others
        // do nothing.
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(final float v) {
                mTopView.onGetMaProportion(v);
            }

            @Override
            public void onGetMaProportionAndSource(final float v, final int i) {
            }

            @Override
            public void onGetAvgGray(final int i) {
                mTopView.onGetAvgGray(i);
            }

            @Override
            public void onGetWhetherFrameBlur(final float v, final float v1, final boolean b) {
            }

            @Override
            public void onGetRecognizeStage(final int i) {
            }
        });

        // Scanning starts before the open callback runs; the scan rectangle is set later in
        // onCamera.
        mLstCameraManager.startScan();
    }

    public void setReleaseCamera(Boolean releaseCamera) {
        this.isReleaseCamera = releaseCamera;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBroadcastReceiver != null) {
            Log.i("CameraViewEmbeded", "receiveBroadcast:onDetachedFromWindow");
            // The receiver is never null after initView, so unregistering is attempted on every
            // detach.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }

        // Shuts the manager down by replaying pause, stop and destroy events on it and then
        // removing it from the activity lifecycle; when isReleaseCamera is false the camera is
        // left as it is.
        if (null != mLstCameraManager&& isReleaseCamera) {
            mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
            mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_STOP);
            mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
            activity.getLifecycle().removeObserver(mLstCameraManager);
        }
        LstTracker.newCustomEvent("CameraViewEmbeded")
                .control("nDetachedFromWindow").send();
        // Completing ends the streams of current subscribers; the fresh subject serves a later
        // reattach.
        publishSubject.onComplete();
        publishSubject = PublishSubject.create();
    }

    private void registerScanEnableListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lst.scan.enable.action");
        Log.i("CameraViewEmbeded", "registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Returns the current subject, so callers must fetch it again after a detach to receive later
     * results.
     */
    public Observable<MaScanResult> getScanMaResultObservable() {
        return publishSubject;
    }
}
