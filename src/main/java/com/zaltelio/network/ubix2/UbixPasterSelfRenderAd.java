/*
 * Wraps one UBiX SDK native ad as a framework paster ad whose video the app plays itself. The
 * constructor copies title, source, type, description, duration, video URL, images, interaction
 * type and bid price from the SDK ad. It also builds download-app info that reads the SDK ad on
 * each call. regist hands the click and close views to the SDK, maps its exposure, click and close
 * callbacks onto the framework's notify methods, and starts the video. The report methods forward
 * playback milestones seen by the app back to the SDK's customized-video reporter. UbixPasterAd
 * subclasses it to use the SDK's own media view instead.
 */
package com.zaltelio.network.ubix2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ubix.ssp.open.nativee.NativeAd;
import com.ubix.ssp.open.nativee.UBiXImage;
import com.ubix.ssp.open.nativee.UBiXNativeInteractionListener;
import com.zaltelio.adtype.paster.api.UMNPasterMaterial;
import com.zaltelio.adtype.paster.custom.UMNCustomPasterAd;
import com.zaltelio.core.bean.UMNNativeExtraInfo;
import com.zaltelio.internal.PasterAdInfo;
import com.zaltelio.internal.ThrowableLogger;

import java.util.ArrayList;
import java.util.List;

public class UbixPasterSelfRenderAd extends UMNCustomPasterAd {
    /**
     * Public and read directly by the UbixPasterAd subclass; it must be non-null at construction,
     * since the constructor dereferences it immediately.
     */
    public NativeAd nativeAd;
    public Context context;

    public UbixPasterSelfRenderAd(Context context, NativeAd nativeAdBean, PasterAdInfo configInfo) {
        this.nativeAd = nativeAdBean;
        this.configInfo = configInfo;
        this.context = context;
        setTitle(nativeAdBean.getAppName());
        setAdSource("UBiX");
        setAdFrom(nativeAdBean.getAdSource());
        // The type string is "1" for a video ad and "2" otherwise; the interaction type below is 1
        // for download ads and 0 otherwise.
        setAdType(nativeAdBean.isVideoAd() ? "1" : "2");
        setDescriptionText(nativeAdBean.getDesc());


        // The SDK duration is narrowed to int and stored both in the field returned by
        // getVideoDuration and through setVideoDuration.
        videoDuration = (int) nativeAdBean.getVideoDuration();
        setVideoDuration(videoDuration);
        showLog(TAG, "------mDuration: " + videoDuration + " " + nativeAdBean.getVideoDuration());

        videoUrl = nativeAdBean.getCustomizeVideo().getVideoUrl();
        setVideoUrl(videoUrl);

        setNativeInteractionType(nativeAdBean.isDownloadAd() ? 1 : 0);

        List<UBiXImage> imageInfoList = nativeAdBean.getImageList();
        List<String> image = new ArrayList<>();
        // The first image URL becomes the main image. With no images the main image is left unset,
        // while an empty list is still passed to setImageUrlList.
        if (imageInfoList != null && imageInfoList.size() > 0) {
            for (UBiXImage img : imageInfoList) {
                image.add(img.getUrl());
            }
            setMainImageUrl(image.get(0));
        }
        setImageUrlList(image);
        applyBidPrice(nativeAdBean.getPrice());
        // Each getter reads the SDK ad at call time rather than copying values now. getFunctionUrl
        // falls back to an empty string and getAppSize to 0 when the SDK call throws.
        downloadAppinfo = new UMNPasterMaterial.DownloadAppinfo() {
            @Override
            public String getAppName() {
                return nativeAdBean.getAppName();
            }

            @Override
            public String getAppPublisher() {
                return nativeAdBean.getAppPublisher();
            }

            @Override
            public String getAppVersionName() {
                return nativeAdBean.getAppVersion();
            }

            @Override
            public String getFunctionUrl() {
                try {
                    return nativeAd.getAppIntroduceLink();
                } catch (Throwable e) {
                    ThrowableLogger.log(e);
                    return "";
                }
            }

            @Override
            public String getPermissionUrl() {
                return nativeAdBean.getAppPermissionLink();
            }

            @Override
            public String getPrivacyAgreementUrl() {
                return nativeAdBean.getAppPrivacyLink();
            }

            @Override
            public long getAppSize() {
                try {
                    return nativeAdBean.getAppDownloadSize();
                } catch (Throwable e) {
                    return 0;
                }
            }
        };
    }

    private void applyBidPrice(long price) {
        try {
            // bidType 1 uses the SDK's per-ad price; any other type uses the slot's configured
            // ecpm, both narrowed to int. A missing config is caught and only logged, leaving the
            // bid price unset.
            if (configInfo.getBaseAdConfig().slotConfig.bidType == 1) {
                setAdsBidPrice((int) price);
            } else {
                setAdsBidPrice((int) configInfo.getBaseAdConfig().slotConfig.ecpm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getAdMediaView(Object... objects) {
        // No view is supplied, because this variant expects the app to render the video from
        // videoUrl.
        return null;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }


    /**
     * -1 means no position is known yet; among the shown code, only the UbixPasterAd subclass
     * updates it, from SDK progress callbacks.
     */
    public int videoCurrentPosition = -1;

    @Override
    public int getVideoCurrentPosition() {
        return videoCurrentPosition;
    }

    /**
     * Starts at -1, but the constructor overwrites it with the SDK-reported duration.
     */
    public int videoDuration = -1;

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    public String videoUrl = "";

    @Override
    public void regist(ViewGroup parent, UMNNativeExtraInfo nativeExtraInfo) {
        List<View> viewList = new ArrayList<>();
        List<View> viewList2 = new ArrayList<>();
        if (nativeExtraInfo.getClickViewList() != null) {
            viewList.addAll(nativeExtraInfo.getClickViewList());
        }
        if (nativeExtraInfo.getCloseView() != null) {
            viewList2.add(nativeExtraInfo.getCloseView());
        }

        // The SDK receives the caller's click list and close view as given; nativeExtraInfo must
        // be non-null because it is dereferenced above.
        nativeAd.registerViews(parent, nativeExtraInfo.getClickViewList(), nativeExtraInfo.getCloseView(), new UBiXNativeInteractionListener() {

            @Override
            public void onAdExposed() {
                showLog(TAG, "onAdExposed");
                notifyAdExposure();
            }

            @Override
            public void onAdClicked(View view) {
                showLog(TAG, "click");
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                showLog(TAG, "onAdClosed");
                // Closing through the SDK close view is reported to the framework as a dislike
                // click.
                notifyAdDislikeClick();
            }
        });
        // Playback is requested right after the views are registered, so calling regist also
        // starts the video.
        nativeAd.startVideo();
    }

    @Override
    public void reportVideoStart() {
        // Each report method runs the base implementation first, then forwards the event to the
        // SDK's customized-video reporter when the SDK ad is present.
        super.reportVideoStart();
        showLog(TAG, "-----reportVideoStart " + (nativeAd != null));
        if (nativeAd != null) {
            nativeAd.getCustomizeVideo().reportVideoStart();
        }
    }

    @Override
    public void reportVideoFinish() {
        super.reportVideoFinish();
        showLog(TAG, "-----reportVideoFinish " + (nativeAd != null));
        if (nativeAd != null) {
            nativeAd.getCustomizeVideo().reportVideoComplete();
        }
    }

    @Override
    public void reportVideoProgress(int progress, int position) {
        super.reportVideoProgress(progress, position);
        try {
            showLog(TAG, "-----reportVideoProgress " + position + " " + progress);
            if (nativeAd != null) {
                // Arguments reach the SDK as (position, progress), the reverse of this method's
                // parameter order; any throwable from the SDK is logged and swallowed.
                nativeAd.getCustomizeVideo().reportVideoProgress(position, progress);
            }
        } catch (Throwable e) {
            showLog(TAG, "-----reportVideoProgress Exception " + e.getMessage());
        }
    }

}
