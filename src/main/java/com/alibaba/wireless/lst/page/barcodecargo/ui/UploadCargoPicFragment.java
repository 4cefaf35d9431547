/*
 * Runs a camera screen where the user photographs a cargo document, or picks one from the gallery,
 * and hands the picture to a recognition processor. A shutter tap or a gallery result feeds
 * upload. upload decodes and rotates the image on the io scheduler, then checks a scaled copy with
 * the on-device CARGO_SCENE model. Pictures the model does not accept wait on a dialog where the
 * user continues or retakes; accepted ones go to processor.ruyProcess, and UploadSubscriberAdapter
 * restores the camera UI on completion or error. mUploadPicing and compositeSubscription are
 * shared across these steps: the flag blocks a second shot while one is in flight, and each new
 * upload unsubscribes the previous chain.
 */
package com.alibaba.wireless.lst.page.barcodecargo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.alibaba.mmc.ruyistore.common_ui.toast.Toasts;
import com.alibaba.mmc.ruyistore.common_ui.utils.PermissionHelperKt;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.activity.BaseActivity;
import com.alibaba.wireless.lst.common.router.Nav;
import com.alibaba.wireless.lst.common.utils.JumpPathUtils;
import com.alibaba.wireless.lst.common.utils.Resource;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.page.barcodecargo.CargoPicImageRecognitionProcessor;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.RxJavaBusinessException;
import com.alibaba.wireless.lst.page.barcodecargo.events.CartAmountChangedEvent;
import com.alibaba.wireless.lst.snapshelf.takephoto.util.FileUtil;
import com.alibaba.wireless.lst.snapshelf.util.SnapShelfUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.rx.SubscriberAdapter;
import com.alibaba.wireless.util.ScreenUtil;
import com.ant.phone.xmedia.algorithm.Detect;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lnn.camera.CameraMangerWrapper;
import lnn.camera.PictureCallback;
import lnn.center.LNNCenterDefaultImpl;
import lnn.data.LNNDataStream;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment that owns the camera preview, the capture-and-check pipeline and the upload status UI
 * for one cargo-picture screen.
 */
@PopLayer.PopupAllowedFromFragment
public class UploadCargoPicFragment extends Fragment {
    private static final String TAG = "UploadCargoPicFragment";
    /**
     * Compared with "false" in onViewCreated: only that exact value turns the daily first-use
     * guide on, so the default "true" leaves it off.
     */
    private static String CLOSE_FIRST_GUIDE = OrangeConfig.getInstance().getConfig("lst_barcode_cargo","close_first_guide_take_compare_price","true");
    /**
     * Minimum model confidence for a picture to count as a cargo sheet; a result with conf 0.7
     * passes at the default, 0.69 does not.
     */
    private static double CARGO_MODEL_THRESOLD = Double.parseDouble(OrangeConfig.getInstance().getConfig("lst_barcode_cargo","cargo_model_thresold","0.7"));
    /**
     * Only the exact string "true" bypasses the model check in emitterBitmapResult; any other
     * value, including "TRUE", keeps the check on.
     */
    private static boolean CLOSE_CHECK_CARGO = TextUtils.equals(OrangeConfig.getInstance().getConfig("lst_barcode_cargo","close_check_cargo","false"),"true");
    private static boolean CLOSE_UPLOAD_THUMB = TextUtils.equals(OrangeConfig.getInstance().getConfig("lst_barcode_cargo","close_upload_thumb","false"),"true");
    /**
     * Read once at class load from the snapshelf config, defaulting to 1024; the static block
     * falls back to 960 when the value is not an integer.
     */
    public static int MAX_LENGTH;

    private static String UploadingTipTxt;
    /**
     * Holds the cart event bus subscription. onDestroyView clears it rather than unsubscribing the
     * composite, so it stays usable if the view is created again.
     */
    private CompositeSubscription eventSubscription = new CompositeSubscription();

    static {
        // A config value of "abc" throws NumberFormatException and leaves MAX_LENGTH at 960; a
        // missing key yields the "1024" default and so 1024.
        try {
            UploadingTipTxt = "正在识别单据，大约需要2～5秒";
            MAX_LENGTH = Integer.parseInt(OrangeConfig.getInstance().getConfig("snapshelf", "compare_price_length", "1024"));
        }catch (NumberFormatException e) {
            MAX_LENGTH = 960;
        }
    }

    private CameraMangerWrapper mCameraMangerWrapper;

    private SurfaceView mSurfaceView;

    private View mTakePhoto;

    private AlignmentView mAlignmentView;

    private TextView mUploadingTipTv;
    private TextView mCancelUploadingTv;
    private TUrlImageView mImg;

    private View mLocal;

    private boolean mFirst = true;

    /**
     * True from the moment a shot is requested until updateUploadStatus(false) runs. The shutter
     * click returns early while it is set, and onResume replays it into the views.
     */
    private boolean mUploadPicing;

    /**
     * Holds only the current upload chain. Each call to upload replaces it after unsubscribing the
     * old one; stopUploading and onDestroy also unsubscribe it.
     */
    private CompositeSubscription compositeSubscription;

    private View mTakePhotoTip;

    private View progress;

    private CompositeDisposable compositeDisposable;
    private View guide1;
    private View guide2;
    private View guide3;

    /**
     * True only on the first view creation of a day when the guide is enabled. While it is set,
     * the shutter opens the demo page instead of shooting, and updateUploadStatus shows the three
     * guide views.
     */
    private boolean isFirstGuide;

    private CargoPicImageRecognitionProcessor processor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requires the fragment to have arguments; the nested "extra" bundle is passed to the
        // processor as is and is null when the key is absent.
        Bundle bundle = getArguments().getBundle("extra");
        processor = new CargoPicImageRecognitionProcessor(getActivity(), getPageName(), bundle);
        // Loads the model scene under the same name that emitterBitmapResult later passes to
        // syncProcess.
        LNNCenterDefaultImpl.getInstance(getContext()).loadScene("CARGO_SCENE");
        return inflater.inflate(R.layout.fragment_takephoto_with_compare_price, container, false);
    }

    /**
     * Subscribes to cart amount events on the bus; the handler only forwards to
     * SubscriberAdapter.onNext, and the subscription is kept so onDestroyView can release it.
     */
    private void registerEventListener() {
        eventSubscription.add(
                EasyRxBus.get(CartAmountChangedEvent.class)
                        .subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
                            @Override
                            public void onNext(CartAmountChangedEvent event) {
                                super.onNext(event);
                            }
                        })
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.compare_price_surfaceview);
        mTakePhoto = view.findViewById(R.id.compare_price_takephoto);
        mUploadingTipTv = (TextView) view.findViewById(R.id.compare_price_uploading_tip);
        mCancelUploadingTv = (TextView) view.findViewById(R.id.compare_price_cancel_uploading);
        mImg = (TUrlImageView) view.findViewById(R.id.compare_price_img);

        // The wrapper is bound to the surface and this fragment here, but the camera is only
        // initialized after cameraPermission gets a grant.
        mCameraMangerWrapper = new CameraMangerWrapper(mSurfaceView, this, true);

        // The day string becomes part of the preferences file name, so each calendar day starts
        // with a fresh file whose "first" flag reads true.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis()));


        if(TextUtils.equals(CLOSE_FIRST_GUIDE,"false")){
            // Reads the flag, then immediately writes false, so only the first onViewCreated of
            // the day sees isFirstGuide true.
            isFirstGuide = getContext().getSharedPreferences("compare_price" + date,Context.MODE_PRIVATE)
                    .getBoolean("first",true);
            getContext().getSharedPreferences("compare_price" + date,Context.MODE_PRIVATE)
                    .edit().putBoolean("first",false).apply();
        }else {
            isFirstGuide = false;
        }

        // Cancel drops the running pipeline, resets the status views and restarts the preview
        // through stopUploading.
        mCancelUploadingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopUploading();
                if(LstTracker.currentPageEventOrNull() != null){
                    LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                            .control("compare_cancel")
                            .spm(LstTracker.currentPageEventOrNull().getSpmCnt() + ".compare_cancel.1")
                            .send();
                }
            }
        });
        mLocal = view.findViewById(R.id.compare_price_btn_local);
        mLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(LstTracker.currentPageEventOrNull() != null ? LstTracker.currentPageEventOrNull().pageName : "")
                        .control("photolibrary_click")
                        .send();
                // The gallery only opens once storage permission is granted. onActivityResult
                // picks up the result under request code 9 and uploads the first path in
                // image_list.
                PermissionHelperKt.checkPermissions(
                        storagePermissions, getContext(), true,
                        getString(R.string.storage_cargo_rational_str), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Defaults to empty strings so the click is still tracked when no
                                // page event is current.
                                String pageName = "";
                                String spm = "";
                                if (LstTracker.currentPageEventOrNull() != null) {
                                    pageName = LstTracker.currentPageEventOrNull().pageName;
                                    spm = LstTracker.currentPageEventOrNull().getSpmCnt();
                                }
                                LstTracker.newClickEvent(pageName)
                                        .spm(spm + ".take_compare_price_upload_photo.1")
                                        .control("upload_photo")
                                        .send();
                                ImageBrowser.show(UploadCargoPicFragment.this, 1, 9);
                                return null;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                Toasts.showTip(getActivity(), "请到app设置界面，开启存储权限");
                                return null;
                            }
                        });
            }
        });

        guide1 = view.findViewById(R.id.compare_price_guide_1);
        guide2 = view.findViewById(R.id.compare_price_guide_2);
        guide3 = view.findViewById(R.id.compare_price_guide_3);

        mTakePhotoTip = view.findViewById(R.id.compare_price_takephoto_tip);

        progress = view.findViewById(R.id.compare_price_uploading);
        mAlignmentView = (AlignmentView) view.findViewById(R.id.compare_price_alignmentView);
        updateUploadStatus(false);

        view.findViewById(R.id.compare_price_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(LstTracker.currentPageEventOrNull() != null){
                    String pageName = LstTracker.currentPageEventOrNull().pageName;
                    String spmCnt = LstTracker.currentPageEventOrNull().getSpmCnt();
                    LstTracker.newClickEvent(pageName).control("Back").spm(spmCnt +".Back.1").send();
                }

                getActivity().finish();
            }
        });

        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the guided first use, the tap only clears the flag, redraws the views so the
                // guides disappear, and opens the demo page; no picture is taken.
                if(UploadCargoPicFragment.this.isFirstGuide){
                    if(LstTracker.currentPageEventOrNull() != null){
                        LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                                .control("compare_clicklead1")
                                .spm(LstTracker.currentPageEventOrNull().getSpmCnt() + ".compare_clicklead1.1")
                                .send();
                    }
                    UploadCargoPicFragment.this.isFirstGuide = false;
                    UploadCargoPicFragment.this.updateUploadStatus(false);
                    Nav.from(getContext()).to(Uri.parse("router://lst_scan_compare_demo"));
                }else {
                    if(LstTracker.currentPageEventOrNull() != null){
                        LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                                .control("compare_takephoto")
                                .spm(LstTracker.currentPageEventOrNull().getSpmCnt() + ".compare_takephoto.1")
                                .send();
                    }

                    // Ignores taps while a capture or upload is already in progress.
                    if (mUploadPicing) {
                        return;
                    }

                    // With no camera yet, this returns before the flag is set, so the button stays
                    // usable.
                    final Camera camera = mCameraMangerWrapper.getCamera();
                    if (camera == null) {
                        return;
                    }

                    // The flag is set before takePicture so a second tap during capture is
                    // ignored. The views only switch to the uploading state when startUploading
                    // runs on subscription.
                    mUploadPicing = true;

                    try {
                        mCameraMangerWrapper.takePicture(new PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera, int rotation) {
                                // The bytes and rotation go straight into the pipeline; the
                                // rotation is applied in emitterBitmap.
                                upload(data,rotation);
                            }
                        });
                    }catch (Exception e) {
                        // If takePicture throws, this clears the flag and restores the shutter UI
                        // so the user can try again.
                        onErrorUpload();
                    }
                }



            }
        });

        // Runs after every view is bound, so the processor gets the inflated layout.
        processor.init(view);
        registerEventListener();
        // Called last, so mCameraMangerWrapper already exists when the grant callback uses it.
        cameraPermission();
    }


    private String[] cameraPermissions = {android.Manifest.permission.CAMERA};

    private Boolean isCameraGrant;
    /**
     * isCameraGrant records whether the permission was held before asking. On grant the camera is
     * initialized, and the preview is restarted only when the permission was granted just now. A
     * denial shows showWarningDialog.
     */
    private void cameraPermission() {
        isCameraGrant = PermissionHelperKt.checkPermission(getActivity(), cameraPermissions);
        PermissionHelperKt.checkPermissions(
                cameraPermissions, getContext(), true,
                getString(R.string.camera_cargo_rational_str), new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (mCameraMangerWrapper != null) {
                            mCameraMangerWrapper.init();
                            if (!isCameraGrant)
                                mCameraMangerWrapper.reStartPreview();
                        }
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        showWarningDialog();
                        return null;
                    }
                });
    }

    /**
     * Kept as a field so the button handlers can dismiss it and clear the reference.
     */
    private AlertDialog dialog;

    /**
     * The dialog cannot be cancelled by back or outside taps. The positive button opens the app
     * settings; the negative one only closes it.
     */
    private void showWarningDialog() {
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(Resource.getString(R.string.alert_title))
                .setMessage(Resource.getString(R.string.camera_permission_content))
                .setPositiveButton(Resource.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UploadCargoPicFragment.this.dialog = null;
                        JumpPathUtils.openSettings(getActivity());
                    }
                })
                .setNegativeButton(Resource.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UploadCargoPicFragment.this.dialog = null;
                    }
                })
                .setCancelable(false)
                .show();
    }


    private String[] storagePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns an empty string when the host is not a BaseActivity; the name is used for tracking
     * and by the processor.
     */
    public String getPageName() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getPageName();
        }
        return "";
    }

    /**
     * Re-encodes as JPEG at quality 95, so a gallery image enters upload(byte[], int) in the same
     * byte form as a camera shot.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        return baos.toByteArray();
    }
    /**
     * Decodes the picked file on the io scheduler. On the main thread it passes the re-encoded
     * bytes with rotation 0, since the file is decoded as stored, and then shows the bitmap in
     * mImg. By then startUploading, triggered on subscription, has already made mImg visible.
     */
    private void upload(final String path) {

        // Unsubscribing first means only one load or upload chain is alive at a time.
        if(this.compositeSubscription != null){
            this.compositeSubscription.unsubscribe();
        }
        this.compositeSubscription = new CompositeSubscription();
        this.compositeSubscription.add(Observable.create(new Action1<Emitter<Bitmap>>() {
            @Override
            public void call(Emitter<Bitmap> emitter) {
                emitter.onNext(BitmapFactory.decodeFile(path));
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                upload(bitmap2Bytes(bitmap),0);
                mImg.setImageBitmap(bitmap);
            }
        }));
    }

    private void upload(final byte[] data, final int rotation) {
        if(this.compositeSubscription != null){
            this.compositeSubscription.unsubscribe();
        }
        this.compositeSubscription = new CompositeSubscription();
        // The same start time goes to the processor and to UploadSubscriberAdapter, which reports
        // elapsed milliseconds on failure.
        final long startTime = System.currentTimeMillis();
        this.compositeSubscription.add(Observable.create(new Action1<Emitter<Bitmap>>() {
            @Override
            public void call(Emitter<Bitmap> emitter) {
                long t = System.currentTimeMillis();
                // Stage one: decodes the bytes and applies the rotation on the io thread.
                emitterBitmap(emitter, data, rotation);
                Log.i(TAG,"decodeByteArrayTime:" + (System.currentTimeMillis() - t));
            }
        }, Emitter.BackpressureMode.NONE)
                .flatMap(new Func1<Bitmap, Observable<Pair<Bitmap, Boolean>>>() {
                    @Override
                    public Observable<Pair<Bitmap, Boolean>> call(final Bitmap bitmap) {
                        return Observable.create(new Action1<Emitter<Pair<Bitmap, Boolean>>>() {
                            @Override
                            public void call(Emitter<Pair<Bitmap, Boolean>> emitter) {
                                // A 720-based scaled copy is what the model sees, while the full
                                // bitmap is carried along for processing.
                                Bitmap bitmap1 = FileUtil.createFixedWidthOrHeightWhenShortFromRGB(bitmap,720 * 1f );
                                emitterBitmapResult(emitter, bitmap1,bitmap);
                            }
                        }, Emitter.BackpressureMode.NONE);
                    }
                }).filter(new Func1<Pair<Bitmap, Boolean>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Bitmap, Boolean> pair) {
                        // Drops pairs marked false, which the retake button sends, so nothing
                        // reaches the processor in that case.
                        return pair.second;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(UploadCargoPicFragment.this.getActivity() != null){
                            UploadCargoPicFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startUploading();
                                }
                            });
                        }
                    }
                }).flatMap(new Func1<Pair<Bitmap, Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Pair<Bitmap, Boolean> bitmapBooleanPair) {
                        // The processor receives the full-size bitmap. The subscriber does not
                        // handle its Boolean results itself; only completion and errors change the
                        // UI.
                        return processor.ruyProcess(bitmapBooleanPair.first, startTime);
                    }
                }).subscribe(new UploadSubscriberAdapter(startTime)));
    }

    /**
     * Runs on the io thread. With the check bypassed it emits the scaled copy as accepted;
     * otherwise it runs the model synchronously, and the pair carries the original bitmap. The
     * outcome is either emitted at once or handed to the alert dialog.
     */
    private void emitterBitmapResult(Emitter<Pair<Bitmap,Boolean>> emitter, Bitmap in,Bitmap bitmap) {
        if (CLOSE_CHECK_CARGO) {
            emitter.onNext(new Pair<>(in,true));
            emitter.onCompleted();
            return;
        }
        LNNDataStream dataStream = new LNNDataStream();
        dataStream.in = in;
        long t = System.currentTimeMillis();
        // syncProcess returns a new stream whose in field holds the detection result when the
        // model produced one.
        dataStream = LNNCenterDefaultImpl.getInstance(getContext())
                .syncProcess(dataStream, "CARGO_SCENE");
        Log.i(TAG,"模型加载时间:" + (System.currentTimeMillis() - t));
        Detect.Result result;
        // Any other type in the stream, or none, is treated as "no result", which lets the picture
        // through.
        if (dataStream.in instanceof Detect.Result) {
            result = (Detect.Result) dataStream.in;
            Log.i(TAG,"conf:" + result.conf + ",label:" + result.label);
        } else {
            Log.i(TAG,"result == null");
            result = null;
        }

        // The label is tracked whenever a result exists, whether or not the picture is accepted.
        if(result != null){
            LstTracker.newCustomEvent(getPageName())
                    .control("saomabijia_isSheet")
                    .property("isSheet",result.label)
                    .send();
        }


        // Passes when there is no detection result, or it is a cargo sheet with enough confidence
        Pair<Bitmap, Boolean> pair = new Pair<>(bitmap, !(result != null && (!TextUtils.equals("1",result.label) || (!(result.conf >= CARGO_MODEL_THRESOLD)))));

        // Label "1" with conf 0.82 against 0.7 passes and is emitted. Label "1" with conf 0.65, or
        // any other label, goes to alert, which leaves the emitter open until a dialog button is
        // tapped.
        if (!pair.second) {
            alert(emitter,bitmap);
        }else {
            emitter.onNext(pair);
            emitter.onCompleted();
        }


    }

    /**
     * Decodes the whole byte array and rotates it by the given amount, emitting exactly one
     * bitmap.
     */
    private void emitterBitmap(Emitter<Bitmap> emitter, byte[] data, int rotation) {
        emitter.onNext(SnapShelfUtil.rotate(BitmapFactory.decodeByteArray(data, 0, data.length), rotation));
        emitter.onCompleted();
    }

    /**
     * Ends each upload chain: completion restores the camera UI, and an error additionally shows a
     * message and sends a failure event.
     */
    private class UploadSubscriberAdapter extends SubscriberAdapter<Boolean> {

        private long startTime;

        UploadSubscriberAdapter(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            completeUpload();
        }

        /**
         * A business exception's own message is shown as is; every other error shows the generic
         * network message. The toast is skipped once the fragment is detached, but the UI reset
         * still runs.
         */
        private void processUploadFail(Throwable e) {
            String msg = "网络错误，请重试";
            if (e instanceof RxJavaBusinessException) {
                msg = e.getMessage();
            }

            if(getContext() != null){
                Toasts.showTip(getContext(), msg);
            }

            onErrorUpload();
            // Only Exception subclasses are tracked, with the stack trace and the milliseconds
            // since startTime, so a failure 3200 ms after the shot reports "3200".
            if (e instanceof Exception) {
                long startRequestServer = System.currentTimeMillis();
                LstTracker.newCustomEvent("TakePhotoWithComparePrice").control("uploadFail")
                        .property("error", Log.getStackTraceString((Exception) e))
                        .property("uploadError", String.valueOf((startRequestServer - startTime)))
                        .send();
            }
        }

        @Override
        public void onError(Throwable e) {
            processUploadFail(e);
        }
    }

    /**
     * Called from the io thread, so the dialog is built on the UI thread, and the emitter stays
     * open until a button is tapped. Continue emits the bitmap as accepted. Retry first cancels
     * the chain through stopUploading and then emits false, which the filter drops.
     */
    private void alert(final Emitter<Pair<Bitmap,Boolean>> emitter, final Bitmap bitmap) {
        final long startTime = System.currentTimeMillis();
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG,"界面开始时间:" + (System.currentTimeMillis() - startTime));
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_cargo,null,false))
                            .setCancelable(false)
                            .show();
                    alertDialog.findViewById(R.id.continue_submit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LstTracker.newClickEvent(getPageName())
                                    .control("continuePhoto").send();
                            alertDialog.dismiss();
                            Pair<Bitmap, Boolean> pair = new Pair<>(bitmap, true);
                            emitter.onNext(pair);
                            emitter.onCompleted();
                        }
                    });
                    if(alertDialog.getWindow() != null){
                        // Gives the dialog a transparent window background and a fixed 310dp width
                        // so the inflated layout supplies its own look.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        alertDialog.getWindow().setLayout(ScreenUtil.dpToPx(310),  WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                    alertDialog.findViewById(R.id.continue_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LstTracker.newClickEvent(getPageName())
                                    .control("retakePhoto").send();
                            Pair<Bitmap, Boolean> pair = new Pair<>(bitmap, false);
                            // stopUploading unsubscribes the chain before the emission, resets the
                            // views and restarts the preview for a new shot.
                            stopUploading();
                            alertDialog.dismiss();
                            emitter.onNext(pair);
                            emitter.onCompleted();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 9 with RESULT_OK, and only the first path when several are
        // returned.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ArrayList<String> list = bundle.getStringArrayList("image_list");
                        if (list != null && !list.isEmpty()) {
                            upload(list.get(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * pic true is the busy state: it shows the tip text, cancel link, progress and captured image,
     * and hides the shutter, alignment frame and gallery button. The guides follow isFirstGuide
     * regardless of pic, and this method also writes mUploadPicing, so calling it with false ends
     * the in-flight state.
     */
    private void updateUploadStatus(boolean pic) {

        mUploadPicing = pic;

        mUploadingTipTv.setText(pic ? UploadingTipTxt : "单据四角和边框对齐\n条码和单价拍摄清晰");

        mCancelUploadingTv.setVisibility(pic ? View.VISIBLE : View.GONE);
        mTakePhoto.setVisibility(pic ? View.GONE : View.VISIBLE);
        mAlignmentView.setVisibility(pic ? View.GONE : View.VISIBLE);
        mTakePhotoTip.setVisibility(pic ? View.GONE : View.VISIBLE);
        progress.setVisibility(pic ? View.VISIBLE : View.GONE);
        guide1.setVisibility(isFirstGuide ? View.VISIBLE : View.GONE);
        guide2.setVisibility(isFirstGuide ? View.VISIBLE : View.GONE);
        guide3.setVisibility(isFirstGuide ? View.VISIBLE : View.GONE);

        mImg.setVisibility(pic ? View.VISIBLE : View.GONE);
        mLocal.setVisibility(pic ? View.GONE : View.VISIBLE);

        // Clearing the image when idle means a later upload never briefly shows the previous
        // picture.
        if (!pic) {
            mImg.setImageBitmap(null);
        }

        // While the guide is shown, the busy-state controls stay hidden even if pic is true.
        if(this.isFirstGuide){
            mCancelUploadingTv.setVisibility(View.GONE);
            mTakePhotoTip.setVisibility(View.GONE);
            mAlignmentView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }

        // The take-photo tip ends hidden in every state, whatever the lines above set.
        mTakePhotoTip.setVisibility(View.GONE);
    }

    /**
     * Restarts the preview unconditionally, unlike completeUpload and onErrorUpload, which check
     * that the fragment is visible and resumed.
     */
    private void stopUploading() {
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        updateUploadStatus(false);
        mCameraMangerWrapper.reStartPreview();
    }

    /**
     * Freezes the camera preview while the picture is being checked and processed.
     */
    private void startUploading() {
        updateUploadStatus(true);
        mCameraMangerWrapper.stopPreview();
    }


    /**
     * Restarting the preview only when visible and resumed leaves the hidden or paused case to
     * onHiddenChanged and the wrapper's own lifecycle handling.
     */
    private void completeUpload() {
        updateUploadStatus(false);

        if (isVisible() && isResumed()) {
            mCameraMangerWrapper.reStartPreview();
        }
    }


    /**
     * Reapplies the current in-flight flag, so the views match any upload that is still running
     * when the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUploadStatus(mUploadPicing);
    }

    /**
     * Shares completeUpload's reset but is reached from capture exceptions and pipeline errors.
     */
    private void onErrorUpload() {
        updateUploadStatus(false);

        if (isVisible() && isResumed()) {
            mCameraMangerWrapper.reStartPreview();
        }
    }

    /**
     * Hiding forwards ON_PAUSE then ON_STOP to the camera wrapper, and showing forwards ON_START
     * then ON_RESUME, with a null owner. The surface and processor follow the same visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(mCameraMangerWrapper != null){
            mCameraMangerWrapper.setAttachViewVisible(!hidden);
        }

        if (hidden) {
            if(mCameraMangerWrapper!=null){
                mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
                mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_STOP);
            }
        } else {
            if(mCameraMangerWrapper!=null){
                mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_START);
                mCameraMangerWrapper.onStateChanged(null, Lifecycle.Event.ON_RESUME);
            }
        }
        mSurfaceView.setVisibility(hidden?View.GONE:View.VISIBLE);

        if(hidden){
            this.processor.exit();
        }else {
            this.processor.enter();
        }
    }

    /**
     * Tells the processor the screen is left whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.processor.exit();
    }

    /**
     * Releases the bus subscription together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventSubscription.clear();
    }

    /**
     * Unsubscribing here keeps a late pipeline callback from touching the views after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.compositeDisposable != null){
            this.compositeDisposable.dispose();
        }
        if(this.compositeSubscription != null){
            this.compositeSubscription.unsubscribe();
        }
    }
}
