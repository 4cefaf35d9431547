/*
 * Runs a camera barcode-scanning screen. When the view is created it binds the views, picks the
 * overlay mode, builds the camera manager and starts scanning. Decoded frames reach
 * processMaScanResult through the camera manager's result callback or the QR pipeline in
 * processDecodeQr; that method picks one result and passes it to the OnScannerListener. The
 * mEnabled and isRecognizeQREnable flags, set through enable and toggle, control whether results
 * are delivered. One CompositeSubscription holds the cart-badge subscription and in-flight result
 * streams until onDestroy, and hiding or showing the fragment feeds matching lifecycle events to
 * the camera manager.
 */
package com.alibaba.wireless.lst.page.barcodecargo.ui;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ali.user.mobile.utils.ScreenUtil;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.widgets.BadgeView;
import com.alibaba.wireless.lst.page.barcodecargo.FeatureSwitcher;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.events.CartAmountChangedEvent;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.rx.SubscriberAdapter;
import com.alibaba.wireless.user.UserPreferences;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ScanRayView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.alipay.ma.decode.FrameCallBackManager;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class BarcodeScannerFragment extends Fragment implements FeatureSwitcher {

    /**
     * Step codes for processScanRegion; each selects one overlay or scan-region action.
     */
    private static final int START_SCAN_SCALE_ANIMATION = 1;
    private static final int STOP_SCAN_SCALE_ANIMATION = 2;
    private static final int SCAN_ANIMATION_VIEW_INIT = 3;
    private static final int SET_SCAN_REGION = 4;

    /**
     * Set once at class load from checkToggleFullScreenScan, which returns false, so the framed
     * overlay (mTopView) is the mode that runs and every full-screen ScanRayView branch is
     * skipped.
     */
    private static boolean FULL_SCREEN_SCAN = checkToggleFullScreenScan();
    /**
     * Read once by initView: when true, the shopping-list entry, the other-shop entry and the cart
     * badge are made invisible, so it must be set before the view is created.
     */
    private boolean isScanOtherBusinessBarcode;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Makes registerEventListener run only once per fragment instance, even if initView runs again
     * for a recreated view, so the cart badge is not subscribed twice.
     */
    private boolean mCartListenerRegistered;
    private ToolScanTopView mTopView;
    private APTextureView mSurfaceView;
    private LstCameraManager mLstCameraManager;
    private String mPageName;
    private OnScannerListener mOnScannerListener;
    private ScanRayView mScanRayView;
    private BadgeView mMainRedDot;
    private String mSpm;
    /**
     * mEnabled controls delivery in processMaScanResult; isRecognizeQREnable controls the QR
     * pipeline, which also clears it after a hit so that only one QR result is taken until
     * enable(true) sets it again.
     */
    private boolean mEnabled = true;
    private boolean isRecognizeQREnable = true;

    private FrameCallBackManager.IDecodeFrameListener listener;

    /**
     * Selects which appear-event control name utExtAppear sends.
     */
    private boolean exchange;

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }


    /**
     * Created and started on first use in processDecodeQr; its looper runs the decode steps of
     * that pipeline.
     */
    private volatile HandlerThread qrDecodeThread;

    private static boolean checkToggleFullScreenScan() {
        return false;
    }

    /**
     * Runs one overlay step chosen by code. SET_SCAN_REGION reads the camera and the view sizes,
     * so it is only triggered from the camera-open callback; SCAN_ANIMATION_VIEW_INIT needs both
     * overlay views bound, so initView calls it last.
     */
    private void processScanRegion(int type) {
        switch (type) {
            case START_SCAN_SCALE_ANIMATION:
                if (FULL_SCREEN_SCAN) {
                    if (mScanRayView != null) {
                        mScanRayView.startScaleAnimation();
                    }
                }
                break;
            case STOP_SCAN_SCALE_ANIMATION:
                if (FULL_SCREEN_SCAN) {
                    if (mScanRayView != null) {
                        mScanRayView.stopScaleAnimation();
                    }
                }
                break;
            case SCAN_ANIMATION_VIEW_INIT:
                // Exactly one overlay is shown: the ray view in full-screen mode, the framed top
                // view otherwise.
                mScanRayView.setVisibility(FULL_SCREEN_SCAN ? View.VISIBLE : View.GONE);
                mTopView.setVisibility(FULL_SCREEN_SCAN ? View.GONE : View.VISIBLE);
                break;
            case SET_SCAN_REGION:
                if (FULL_SCREEN_SCAN) {
                    if (getActivity() != null) {
                        // Only the animation start is posted to the UI thread; the scan and focus
                        // rects below are applied on the calling thread right away.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mScanRayView.startScaleAnimation();
                            }
                        });
                    }
                    Rect needScanRectFullScreen = new Rect(0, 0, (int) mScanRayView.getHeight(), (int) mScanRayView.getWidth());
                    mLstCameraManager.setScanRect(needScanRectFullScreen);
                    mLstCameraManager.setFocusArea(needScanRectFullScreen);
                } else {
                    // The crop rect comes from the top view's frame, mapped against the camera and
                    // the current surface size; the top view then gets the camera manager and
                    // activity so it can act on them.
                    Rect needScanRect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    mTopView.onStartScan();
                    mLstCameraManager.setScanRect(needScanRect);
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, getActivity());
                }
                break;
            default:
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_barcode_scanner, container, false);
        // The appear event goes out on view creation; onHiddenChanged and onResume send it again
        // when the fragment becomes visible.
        utExtAppear();
        return view;
    }

    public void setScanBarcodeScene(boolean isScanOtherBusinessBarcode) {
        this.isScanOtherBusinessBarcode = isScanOtherBusinessBarcode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initCamereaListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // getContext is cast to LifecycleOwner, so the host must be one or the cast throws. Pause
        // precedes stop and start precedes resume, matching the normal lifecycle order the camera
        // manager expects.
        super.onHiddenChanged(hidden);
        if (mLstCameraManager != null) {
            mLstCameraManager.setAttachViewVisible(!hidden);
        }

        if (hidden) {
            // 隐藏
            if (mLstCameraManager != null) {
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_PAUSE);
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_STOP);
            }
        } else {
            // 显示
            if (mLstCameraManager != null) {
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_START);
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_RESUME);
            }
        }

        if (!hidden) {
            utExtAppear();
        }
    }

    private void utExtAppear() {
        // The control name is the page name plus a suffix. For example, page name "scan" with
        // exchange false sends "scan_saotiaoma_appear".
        if (!exchange) {
            LstTracker.newCustomEvent(mPageName).control(mPageName + "_saotiaoma_appear").send();

        } else {
            LstTracker.newCustomEvent(mPageName).control(mPageName + "_exchange_appear").send();
        }
    }

    public void setOnScannerListener(final OnScannerListener listener) {
        // Stores a wrapper that forwards both callbacks unchanged. It must be set before the back
        // button is tapped, because that click calls it without a null check.
        mOnScannerListener = new OnScannerListener() {
            @Override
            public void onGetBarcode(MaScanResult maScanResult, boolean fromAlbum) {
                listener.onGetBarcode(maScanResult, fromAlbum);
            }

            @Override
            public void onBackPressed() {
                listener.onBackPressed();
            }
        };
    }

    public void enable(boolean enabled) {
        // Both gates move together. Re-enabling also calls restartScan; disabling only closes the
        // gates and leaves the camera running.
        mEnabled = enabled;
        isRecognizeQREnable = enabled;
        if (enabled) {
            if (mLstCameraManager != null) {
                mLstCameraManager.restartScan();
            }
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setSpm(String spm) {
        mSpm = spm;
    }

    private void updateRedCount() {
        // The badge shows the cart-kind count stored in user preferences, or 0 when none is
        // stored.
        int cartSize = UserPreferences.readInteger("badge_shopCartKinds", 0);
        mMainRedDot.setNum(cartSize);
    }

    private void initView(View container) {
        mSurfaceView = (APTextureView) container.findViewById(R.id.surfaceView);
        mTopView = ((ToolScanTopView) container.findViewById(R.id.top_view));
        mMainRedDot = (BadgeView) container.findViewById(R.id.iv_shopping_list_num);
        mScanRayView = ((ScanRayView) container.findViewById(R.id.scan_full_ray_view));

        container.findViewById(R.id.iv_others_shop_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getActivity()).to(Uri.parse("https://market.shop.example/app/lst-app/scan-code-purchase/pages/index"));
                // The click is logged with the configured spm plus ".sharelist.1".
                LstTracker.newClickEvent(mPageName).spm(mSpm + ".sharelist.1").control("sharelist").send();
            }
        });

        updateRedCount();

        container.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnScannerListener.onBackPressed();
            }
        });

        // The tip is inflated against parent only for layout params (attachToRoot false) and then
        // added by hand. In full-screen mode it goes into the root, which must be a
        // RelativeLayout, 20dp below the shopping-list icon. Otherwise it goes into the scan
        // container, aligned to the bottom of the ray view, and the -20dp bottom margin pushes it
        // 20dp past that edge.
        ViewGroup parent = mTopView;
        if (FULL_SCREEN_SCAN) {
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.layout_barcode_scanner_tip, parent, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.iv_shopping_list);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = ScreenUtil.dip2px(getContext(), 20);
            ((RelativeLayout) container).addView(tipView, params);

        } else {
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.layout_barcode_scanner_tip, parent, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.scan_ray_view);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = ScreenUtil.dip2px(getContext(), -20);
            ((ViewGroup) parent.findViewById(R.id.scan_container)).addView(tipView, params);
        }

        if (!mCartListenerRegistered) {
            mCartListenerRegistered = true;
            registerEventListener();
        }
        if (isScanOtherBusinessBarcode) {
            container.findViewById(R.id.iv_shopping_list).setVisibility(View.INVISIBLE);
            container.findViewById(R.id.iv_others_shop_container).setVisibility(View.INVISIBLE);
            mMainRedDot.setVisibility(View.INVISIBLE);
        }
        // Runs last because it needs mScanRayView and mTopView bound above.
        processScanRegion(SCAN_ANIMATION_VIEW_INIT);
    }

    /**
     * Pushes one preview frame through a QR-only decode. Frames are dropped unless the camera and
     * its parameters exist and QR recognition is on. The frame is wrapped as a YuvImage using the
     * preview format and size, cropped to the top view's scan rect, and decoded. Each hit becomes
     * a MaScanResult typed QR, or PRODUCT for any other type. The result is delivered on the main
     * thread after 200 ms.
     */
    private void processDecodeQr(byte[] preViewData) {
        if (qrDecodeThread == null) {
            qrDecodeThread = new HandlerThread("qrDecodeThread");
            qrDecodeThread.start();
        }

        mCompositeSubscription.add(
                Observable.just(preViewData)
                        .filter(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                return mLstCameraManager != null
                                        && mLstCameraManager.getCamera() != null
                                        && mLstCameraManager.getCamera().getParameters() != null;
                            }
                        })
                        .filter(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                return isRecognizeQREnable;
                            }
                        })
                        .map(new Func1<byte[], MaScanResult[]>() {
                            @Override
                            public MaScanResult[] call(byte[] bytes) {
                                Camera.Parameters params = mLstCameraManager.getCamera().getParameters();
                                YuvImage image = new YuvImage(bytes, params.getPreviewFormat(),
                                        params.getPreviewSize().width, params.getPreviewSize().height, null);
                                Rect cropRect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
                                DecodeResult[] decodeResults = MaAnalyzeAPI.decode(image, cropRect, new DecodeType[]{DecodeType.QRCODE});
                                MaScanResult[] maScanNewResults = null;
                                if (decodeResults != null && decodeResults.length > 0) {
                                    maScanNewResults = new MaScanResult[decodeResults.length];
                                    // i keeps the output slot in step with the for-each position,
                                    // so result n lands in slot n.
                                    int i = 0;
                                    for (DecodeResult decodeResult : decodeResults) {
                                        maScanNewResults[i] = new MaScanResult();
                                        maScanNewResults[i].type = decodeResult.resultMaType == ResultMaType.QR ? MaScanType.QR : MaScanType.PRODUCT;
                                        maScanNewResults[i].text = decodeResult.strCode;
                                        i++;
                                    }
                                }
                                return maScanNewResults;
                            }
                        })
                        .filter(new Func1<MaScanResult[], Boolean>() {
                            @Override
                            public Boolean call(MaScanResult[] maScanResults) {
                                // A hit closes the gate so later frames are filtered out before
                                // decoding. For example, two results set the flag to false and
                                // pass on; null leaves the flag true and is dropped.
                                isRecognizeQREnable = maScanResults == null || maScanResults.length == 0;
                                return maScanResults != null && maScanResults.length > 0;
                            }
                        })
                        .subscribeOn(AndroidSchedulers.from(qrDecodeThread.getLooper()))
                        .delay(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberAdapter<MaScanResult[]>() {
                            @Override
                            public void onNext(MaScanResult[] maScanResults) {
                                processMaScanResult(maScanResults);
                            }
                        })
        );
    }

    private void registerEventListener() {
        // The bus subscription refreshes the badge on every cart change and lasts until onDestroy
        // unsubscribes the composite.
        mCompositeSubscription.add(
                EasyRxBus.get(CartAmountChangedEvent.class).subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
                    @Override
                    public void onNext(CartAmountChangedEvent event) {
                        super.onNext(event);
                        updateRedCount();
                    }
                })
        );
    }

    private void initCamereaListener() {
        // Runs after initView, because the manager is built on mSurfaceView and the callbacks
        // below use mTopView.
        mLstCameraManager = new LstCameraManager(mSurfaceView, getActivity());
        mLstCameraManager.setMaEngineType(BQCCameraParam.MaEngineType.DEFAULT);
        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                // The scan region is set only once the camera is open, since the crop rect depends
                // on the camera.
                processScanRegion(SET_SCAN_REGION);
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            @Override
            public void maResult(final MaScanResult[] maScanResults) {
                // A one-slot array lets the doAfterTerminate action reach a subscription that is
                // assigned only after the chain is built. Each result stream removes itself from
                // the composite when it ends, so the composite does not grow with every scan, and
                // onDestroy can still cancel a stream that has not run yet.
                final Subscription[] resultSubscription = new Subscription[1];
                resultSubscription[0] = Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                processMaScanResult(maScanResults);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                mCompositeSubscription.remove(resultSubscription[0]);
                            }
                        })
                        .subscribe(new SubscriberAdapter<Object>());
                mCompositeSubscription.add(resultSubscription[0]);
            }
        });

        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(float proportion) {
                // Only the code proportion and average gray are forwarded to the top view; the
                // other decode-info callbacks do nothing.
                mTopView.onGetMaProportion(proportion);
            }

            @Override
            public void onGetAvgGray(int avgGray) {
                mTopView.onGetAvgGray(avgGray);
            }

            @Override
            public void onGetWhetherFrameBlur(float score, float threshold, boolean isFrameBlur) {

            }

            @Override
            public void onGetMaProportionAndSource(float maProportion, int source) {

            }

            @Override
            public void onGetRecognizeStage(int stage) {

            }
        });


        mLstCameraManager.startScan();
        mLstCameraManager.setPageName(mPageName);
        // The top view's switch controls act directly on this camera manager.
        mTopView.setSwitchCallback(mLstCameraManager);
    }

    private void processMaScanResult(MaScanResult[] maScanResults) {
        // Results are dropped while disabled. An empty array, or one whose first slot is null, is
        // ignored.
        if (!mEnabled) {
            return;
        }

        if (maScanResults == null || maScanResults.length == 0 || maScanResults[0] == null) {
            return;
        }
        // Prefer the first non-QR result; fall back to the last QR result seen
        MaScanResult result = null;
        MaScanResult qrMaScanResult = null;
        for (MaScanResult each: maScanResults) {
            if (each.type != MaScanType.QR) {
                result = each;
                break;
            } else {
                qrMaScanResult = each;
            }
        }
        if (mOnScannerListener != null) {
            // The fromAlbum argument is always false from here, since results come only from the
            // camera.
            mOnScannerListener.onGetBarcode(result != null ? result : qrMaScanResult, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so no appear event is sent then;
        // onHiddenChanged sends it when the fragment is shown.
        if (isVisible()) {
            utExtAppear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // Unsubscribing ends the cart-badge subscription and cancels any result streams still
            // pending.
            mCompositeSubscription.unsubscribe();
        }
        // Stopping the animation only has an effect in full-screen mode; the frame listener is
        // unregistered only if one was set.
        processScanRegion(STOP_SCAN_SCALE_ANIMATION);
        if (listener != null) {
            FrameCallBackManager.UnRegisterDecodeFrameListener(listener);
        }
    }

    @Override
    public void toggle(boolean checked) {
        enable(checked);
        if (checked) {
            processScanRegion(START_SCAN_SCALE_ANIMATION);
        } else {
            processScanRegion(STOP_SCAN_SCALE_ANIMATION);
        }
    }

    /**
     * Receives the chosen scan result and back-button presses; setOnScannerListener wraps the
     * given instance.
     */
    public interface OnScannerListener {
        void onGetBarcode(MaScanResult result, boolean formAlbum);
        void onBackPressed();
    }
}
