/*
 * Lets the UBiX SDK render the paster video itself. It reuses the parent's field setup, view
 * registration and reporting, but hands out the SDK's media view and relays the SDK's playback
 * callbacks into the framework's notify methods. getAdMediaView must be called to wire the video
 * listener; until then the position field keeps its initial value. Mute and pause go straight to
 * the SDK ad, while destroy only stops progress polling.
 */
package com.zaltelio.network.ubix2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.nativee.NativeAd;
import com.ubix.ssp.open.nativee.UBiXNativeVideoListener;
import com.zaltelio.core.bean.UMNNativeExtraInfo;
import com.zaltelio.internal.PasterAdInfo;

public class UbixPasterAd extends UbixPasterSelfRenderAd {

    /**
     * Cached SDK media view, set by the first successful getAdMediaView call and returned
     * unchanged by later calls.
     */
    private View mediaView = null;

    public UbixPasterAd(Context context, NativeAd nativeAd, PasterAdInfo configInfo) {
        super(context, nativeAd, configInfo);
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void regist(ViewGroup parent, UMNNativeExtraInfo nativeExtraInfo) {
        super.regist(parent, nativeExtraInfo);
    }

    @Override
    public int getVideoCurrentPosition() {
        // Updated only by onVideoProgressUpdate below, so it stays -1 until the SDK reports
        // progress.
        return videoCurrentPosition;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void setVideoMute(boolean isMute) {
        showLog(TAG, "-----setVideoMute:  " + isMute);
        if (nativeAd != null) {
            nativeAd.setVideoMute(isMute);
        }
    }

    @Override
    public void pauseVideo() {
        if (nativeAd != null) {
            nativeAd.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
    }


    @Override
    public View getAdMediaView(Object... objects) {
        try {
            // Mute and the video listener are applied only while no view is cached, so later calls
            // reuse the cached view instead of registering another listener.
            if (mediaView == null) {
                showLog(TAG, "-------getAdMediaView: " + nativeAd.getMediaView() + " " + configInfo.getBaseAdConfig().slotConfig.renderType);
                // Initial mute comes from the slot's video config when one exists; otherwise the
                // SDK's own setting is left as is.
                if (configInfo.getBaseAdConfig().videoConfig != null) {
                    nativeAd.setVideoMute(configInfo.getBaseAdConfig().videoConfig.mute);
                }
                nativeAd.setVideoListener(new UBiXNativeVideoListener() {
                    @Override
                    public void onVideoStart() {
                        showLog(TAG, "---onVideoStart");
                        notifyVideoStart();
                    }

                    @Override
                    public void onVideoPause() {
                        showLog(TAG, "----onVideoPause");
                        notifyVideoPause();
                        // Pause and completion also stop progress polling through
                        // cancleGetVideoProgress; resume does not restart it here.
                        cancleGetVideoProgress();
                    }

                    @Override
                    public void onVideoComplete() {
                        showLog(TAG, "----onVideoComplete");
                        notifyVideoCompleted();
                        cancleGetVideoProgress();
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        showLog(TAG, "----onVideoError");
                        notifyVideoError();
                    }

                    @Override
                    public void onVideoResume() {
                        showLog(TAG, "----onVideoResume");
                        notifyVideoResume();
                    }

                    @Override
                    public void onVideoProgressUpdate(long position, long duration) {
                        showLog(TAG, "----onVideoProgressUpdate " + position + " " + duration);
                        try {
                            // Position and duration arrive as longs and are narrowed to int. The
                            // duration goes to setVideoDuration before notifying.
                            // notifyVideoProgress takes the duration first, then the position.
                            videoCurrentPosition = (int) position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UbixPasterAd.this.setVideoDuration((int) duration);
                        UbixPasterAd.this.notifyVideoProgress((int) duration, (int) position);
                    }
                });
                mediaView = nativeAd.getMediaView();
                return mediaView;
            }
        } catch (Throwable e) {
        }

        return mediaView;
    }


    @Override
    public void destroy() {
        // Only progress polling is stopped here; this method does not release the SDK ad object.
        cancleGetVideoProgress();
    }
}
