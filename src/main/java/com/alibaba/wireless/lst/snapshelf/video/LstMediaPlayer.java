package com.alibaba.wireless.lst.snapshelf.video;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.tracker.LstTracker;

/**
 * Plays one local clip on an MDisplayImpl with the system MediaPlayer. Playback starts once the
 * clip is prepared, holds while the host is paused and stops for good on destroy.
 */
public class LstMediaPlayer implements SurfaceHolder.Callback {
    private static final String TAG = "LstMediaPlayer";
    private MediaPlayer mediaPlayer;
    private MDisplayImpl display;
    private String source;
    private boolean looping;
    private boolean crop;
    private boolean prepared;
    private boolean paused;

    public void setDisplay(MDisplayImpl display) {
        this.display = display;
        display.getHolder().addCallback(this);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void play() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (!paused) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (display != null) {
                    display.setVideoSize(width, height, crop);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.setLooping(looping);
            if (display != null && display.getHolder().getSurface() != null && display.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(display.getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LstTracker.newCustomEvent(TAG).control("play").property("excep", Log.getStackTraceString(e)).send();
        }
    }

    public void onPause() {
        paused = true;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onDestroy() {
        release();
        if (display != null) {
            display.getHolder().removeCallback(this);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
