// Stand-in for AMap search's Inputtips: suggestions for a typed keyword, answered by the in-process
// place server from the registered places whose name holds it.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceThreads;
import com.amap.api.services.server.PlaceServer;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        ServiceThreads.async(new ServiceThreads.Query<List<Tip>>() {
            @Override
            public List<Tip> run() {
                List<Tip> tips = new ArrayList<>();
                for (PlaceServer.Place p : PlaceServer.find(query.getKeyword(), query.getCity(), query.getCityLimit())) {
                    tips.add(new Tip(p.poiId, p.name, p.province + p.city + p.district, p.adCode, p.formatAddress,
                            new LatLonPoint(p.latitude, p.longitude)));
                }
                return tips;
            }
        }, new ServiceThreads.Answer<List<Tip>>() {
            @Override
            public void deliver(List<Tip> tips) {
                if (listener != null) {
                    // The code is always CODE_AMAP_SUCCESS, even for an empty list, since nothing
                    // here can fail; the SDK's request can fail and then reports another code.
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
