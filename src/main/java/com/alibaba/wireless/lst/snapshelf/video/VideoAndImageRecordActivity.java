/*
 * Drives a capture screen where one round button both takes photos and records video. A tap asks
 * VideoRecordManager for a photo. A long press first requests the audio permission and then starts
 * recording. Lifting the finger either completes or drops the clip, depending on how far the
 * progress ring has advanced. The manager calls back through startProgress and stopPregress, which
 * start and stop an Rx timer that fills the ring and completes the recording when the timer runs
 * out. The ring's progress value is the shared state that both the release handler and onResume
 * read to choose between completing and resetting.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerPage;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoAndImageRecordActivity extends AppCompatActivity implements VideoRecordProgressStateListener, TrackerPage {

    private VideoRecordManager videoRecordManager;
    private CircularProgressView progressView;
    private CompositeDisposable compositeDisposable;
    private static final String TAG="VideoAndImageRecordActivity";
    /**
     * Request code whose RESULT_OK result is passed on to this activity's caller in
     * onActivityResult, after which the screen finishes.
     */
    public static final int MEDIA_PLAY_REQUEST_CODE = 152;

    /**
     * Kept so that onDestroy can dispose a permission request that is still pending when the
     * screen closes.
     */
    private Disposable requestPermissionDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.previewView);
        progressView = (CircularProgressView) findViewById(R.id.media_record_pressed);
        // Returning true consumes the long press, so the click listener does not also take a photo
        // on the same press.
        progressView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LstTracker.newCustomEvent("VideoAndImageRecordActivity")
                        .control("record_video")
                        .send();
                requestPermissionDisposable = new RxPermissions(VideoAndImageRecordActivity.this)
                        .request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean)  throws Exception {
                                // A denied permission only shows a toast, and no recording is
                                // started.
                                if (aBoolean) {
                                    videoRecordManager.startMediaRecorder();
                                } else {
                                    Toast.makeText(VideoAndImageRecordActivity.this, "录制视频需要开启权限", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                return true;
            }
        });
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent("VideoAndImageRecordActivity")
                        .control("takephoto")
                        .send();
                videoRecordManager.startTakePhoto();
            }
        });

        // Returns false so the view still handles the event and the click and long-click listeners
        // keep firing. Only a finger lift during an active recording is acted on here.
        progressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == (MotionEvent.ACTION_UP) && videoRecordManager.hasStartMediaRecorder()) {
                    // A clip that reached the minimum length is completed. A shorter one is
                    // stopped, the manager is reset, and the user is told the clip was too short.
                    if(isReachRecordVideoLength()){
                       videoRecordManager.videoRecordCompleted();
                    } else {
                        videoRecordManager.stop();
                        videoRecordManager.reset();
                        Toast.makeText(VideoAndImageRecordActivity.this,"录制时间太短了", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        // The listeners above read videoRecordManager when events fire, not when they are
        // registered, so the manager only has to exist by the first touch.
        videoRecordManager = new VideoRecordManager(this,surfaceView);
        videoRecordManager.setVideoRecordProgressListener(this);
        videoRecordManager.init();
    }
    private void startTimerProgress(){
        // Any running timer is disposed first. A disposed CompositeDisposable rejects new
        // additions, so a fresh one is created on every start.
        cancelTimer();
        int count = 150;
        compositeDisposable = new CompositeDisposable();
        // Waits 1.5 s, then ticks every 100 ms for 150 ticks, so the ring fills over 15 s after
        // the delay, or 16.5 s in total. Ticks are observed on the main thread because they update
        // the view.
        compositeDisposable.add(Observable.interval(1500, 100, TimeUnit.MILLISECONDS).take(count)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        progressView.setBackgroundResource(R.drawable.media_record_pressed_bg);
                    }
                }).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long n) throws Exception {
                        // Tick n maps to (n + 1) / 150 as a whole percent. For example, n = 0
                        // gives 0, n = 21 gives 14, n = 22 gives 15 (the minimum length) and n =
                        // 149 gives 100.
                        float percent = (float)(n + 1) / 150;
                        int progress =  (int) (percent * 100);

                        updateProgress(progress);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LstTracker.newCustomEvent("VideoAndImageRecordActivity").control("progressTimer").property("excep",Log.getStackTraceString(throwable)).send();
                    }
                },new Action() {
                    @Override
                    public void run() throws Exception {
                        // Running through all 150 ticks ends the recording even if the user never
                        // lifts the finger.
                        videoRecordManager.videoRecordCompleted();
                    }
                }));

    }


    @Override
    public void stopPregress() {
        progressView.setBackgroundResource(R.drawable.media_record_normal_bg);
        progressView.setProgress(0);
        cancelTimer();
    }

    @Override
    public void startProgress() {
        startTimerProgress();
    }


    private void updateProgress(int progress){
        progressView.setProgress(progress);
    }

    /**
     * A null set means no timer has been started yet. Disposing an already disposed set has no
     * further effect.
     */
    void cancelTimer(){
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the manager when the screen leaves the foreground. cancelTimer does not clear the
        // ring's progress, so onResume can still read how far the clip got.
        if(videoRecordManager!=null){
            videoRecordManager.stop();
        }
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
     if(videoRecordManager!=null){
            // An interrupted clip that had already reached the minimum length is completed on
            // return. Otherwise the manager is reset for a new capture.
            if(isReachRecordVideoLength()){
               videoRecordManager.videoRecordCompleted();
            }else{
                videoRecordManager.reset();
            }
        }
    }

    private boolean isReachRecordVideoLength(){
        // The threshold is a percentage of the ring. The timer reaches it on tick n = 22, which is
        // 1500 + 22 × 100 = 3700 ms after the progress timer starts.
        return progressView.getProgress() >= 15;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(videoRecordManager!=null){
            videoRecordManager.destroy();
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

        if (requestPermissionDisposable != null) {
            requestPermissionDisposable.dispose();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the playback request code is passed back, with its data, to
        // this activity's caller. Any other result leaves the screen open for another capture.
        if(requestCode == MEDIA_PLAY_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK,data);
            finish();
        }
    }

    private final String pageName = "Page_LSTVideo_Record";
    private final String spm ="a26eq.b12180231";

    @Override
    public String getSpm() {
        return spm;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public Map<String, String> getProperties() {
        return null;
    }
}
