/*
 * Wraps a trigger event and its config item in a layer-manager pop request, taking the layer type,
 * priority and queueing flags from the config item. The uuid helper and equality both key on the
 * config item's uuid, so two requests match only for the same event and uuid.
 */
package com.alibaba.poplayer.trigger;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;

public class HuDongPopRequest<T extends BaseConfigItem> extends PopRequest {

    public Event mEvent;
    public T mConfigItem;

    public Event getEvent(){return mEvent; }

    public HuDongPopRequest(int useId
            , Event eventObj
            , T item
            , Activity activity
            , PopRequestStatusCallBack popRequestStatus){
        // The item is read before any field is set, so it must not be null.
        super(useId, item.layerType, activity, popRequestStatus, item.priority, item.enqueue
                , item.forcePopRespectingPriority, item.exclusive);
        this.mEvent = eventObj;
        this.mConfigItem = item;
    }

    public HuDongPopRequest(int useId
            , Event eventObj
            , T item
            , Activity activity){
        // Passes a null status callback to the main constructor.
        this(useId, eventObj, item, activity, null);
    }

    public T getConfigItem(){
        return mConfigItem;
    }

    public static String getUUID(PopRequest request){
        // Returns the empty string for a null request, another request type or a missing config
        // item, and logs errors instead of throwing.
        String uuid = "";
        try {
            if(request != null){
                if(request instanceof HuDongPopRequest){
                    if(((HuDongPopRequest)request).mConfigItem != null) {
                        uuid = ((HuDongPopRequest) request).mConfigItem.uuid;
                    }
                }
            }
        }catch (Throwable throwable){
            PopLayerLog.dealException("getUUID error", throwable);
        }
        return uuid;
    }

    @Override
    public boolean enableFullScreen() {
        return mConfigItem.enableFullScreenInImmersive;
    }

    @Override
    public boolean equals(Object request) {
        // Fails with an exception if either request's event or config item is null; other object
        // types go to the superclass check.
        if(request instanceof HuDongPopRequest){
            HuDongPopRequest other = (HuDongPopRequest)request;
            //key值一定得非空
            return !android.text.TextUtils.isEmpty(this.mConfigItem.uuid)
                    && this.mEvent.equals(other.mEvent)
                    && this.mConfigItem.uuid.equals(other.mConfigItem.uuid);
        }
        return super.equals(request);
    }
}
