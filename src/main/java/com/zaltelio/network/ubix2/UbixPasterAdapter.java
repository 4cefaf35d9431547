/*
 * Loads paster ads from the UBiX SDK for the mediation framework. loadCustomAd first builds the
 * shared pasterInfo and then initialises the SDK through the Ubix2InitManager singleton; only
 * after init succeeds does loadAd send the request. Each returned SDK ad is wrapped as a
 * self-render or SDK-rendered paster ad, depending on the developer params, and may be filtered
 * against the bidding floor. The list and averaged bid price are then passed back through
 * loadListener. Init errors, exceptions thrown by loadAd and SDK load failures all end in
 * loadListener.onNoAdError.
 */
package com.zaltelio.network.ubix2;

import android.content.Context;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.manager.UBiXAdManager;
import com.ubix.ssp.open.nativee.NativeAd;
import com.ubix.ssp.open.nativee.UBiXNativeAdListener;
import com.ubix.ssp.open.nativee.UBiXNativeManager;
import com.zaltelio.adtype.paster.api.UMNPasterParams;
import com.zaltelio.adtype.paster.custom.UMNCustomPasterAdapter;
import com.zaltelio.core.common.BaseDevConfig;
import com.zaltelio.core.utils.error.ErrorInfo;
import com.zaltelio.internal.BaseAdConfig;
import com.zaltelio.internal.InitCallback;

import java.util.ArrayList;
import java.util.List;

public class UbixPasterAdapter extends UMNCustomPasterAdapter {
    /**
     * Created when the adapter is constructed, so every load on this instance reuses the same SDK
     * native manager.
     */
    private UBiXNativeManager nativeManager = UBiXAdManager.createNativeAd();

    public void loadAd(BaseAdConfig request) {
        BaseDevConfig devConfig = mBaseAdConfig.devConfig;
        // Only paster params carry the selfRenderVideo flag; with any other dev config no request
        // is made and no listener is called.
        if (devConfig instanceof UMNPasterParams) {
            UMNPasterParams params = (UMNPasterParams) devConfig;
            showLog(TAG, "loadAd id " + adsSlotid + (nativeManager != null));
            nativeManager.loadNativeAd(mContext, adsSlotid, new UBiXNativeAdListener() {
                @Override
                public void onAdLoadFailed(AdError adError) {
                    showLog(TAG, " onError " + adError.getErrorMessage());
                    if (loadListener != null) {
                        // SDK failures are mapped to a fixed code -1000 and a fixed message,
                        // keeping the SDK's own code and message as the detail fields.
                        loadListener.onNoAdError(new ErrorInfo("-1000", "没有广告填充", adError.getErrorCode() + "", adError.getErrorMessage()).setInfo(pasterInfo));
                    }
                }

                @Override
                public void onAdLoadSucceed(List<NativeAd> list) {
                    showLog(TAG, "onADLoaded:" + list.size());
                    ArrayList nativeAdDataList = new ArrayList<>();
                    long priceTotal = 0;
                    for (NativeAd nativeAd : list) {
                        try {
                            // With bidType 1, ads priced below biddingFloorEcpm are dropped and
                            // the rest are summed. A price read that throws leaves the ad in the
                            // list without adding to the sum.
                            if (request.slotConfig.bidType == 1) {
                                int price = (int) nativeAd.getPrice();
                                showLog(TAG, "price:" + price);
                                if (biddingFloorEcpm > price) {
                                    continue;
                                }
                                priceTotal += price;
                            }
                        } catch (Exception e) {
                        }

                        // selfRenderVideo picks the wrapper that exposes the video URL for the
                        // app's own player; otherwise UbixPasterAd is used, which returns the
                        // SDK's media view.
                        if (params.selfRenderVideo) {
                            nativeAdDataList.add(new UbixPasterSelfRenderAd(mContext, nativeAd, pasterInfo));
                        } else {
                            nativeAdDataList.add(new UbixPasterAd(mContext, nativeAd, pasterInfo));
                        }
                    }
                    try {
                        if (request.slotConfig.bidType == 1) {
                            // A zero total covers the case where every ad was dropped by the
                            // floor; success is reported with nativeException set and adList left
                            // unassigned. This also skips the division below, which would then use
                            // an empty list size.
                            if (priceTotal == 0) {
                                pasterInfo.nativeException = 1;
                                loadListener.onAdCacheSuccess(pasterInfo);
                                return;
                            }
                            // The bid is the average of the kept prices. For example, floor 400
                            // with prices 300, 500 and 700: 300 is dropped, and a total of 1200
                            // over 2 ads gives 600.
                            pasterInfo.setBiddingEcpm((int) (priceTotal / nativeAdDataList.size()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pasterInfo.adList = nativeAdDataList;
                    loadListener.onAdCacheSuccess(pasterInfo);
                }
            });
            // The listener is attached by loadNativeAd before loadAd starts the request.
            nativeManager.loadAd();
        }
    }

    @Override
    public void loadCustomAd(Context context, BaseAdConfig request, Object... objects) {
        // createNativeInfo runs first so pasterInfo exists on every callback path, including init
        // failure.
        createNativeInfo(request);
        mContext = context;
        Ubix2InitManager.getInstance().initSDK(context, request, new InitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Exceptions thrown while building the request are routed to onNoAdError
                    // instead of escaping the init callback.
                    loadAd(request);
                } catch (Exception e) {
                    if (loadListener != null) {
                        loadListener.onNoAdError(Ubix2InitManager.getErrorInfo(e.getMessage()).setInfo(pasterInfo));
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (loadListener != null) {
                    loadListener.onNoAdError(Ubix2InitManager.getErrorInfo(e.getMessage()).setInfo(pasterInfo));
                }
            }
        });
    }


}
