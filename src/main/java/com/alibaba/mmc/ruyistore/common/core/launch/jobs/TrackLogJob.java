package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.tmall.ighw.devicesn.DeviceSnOffer;
import com.tmall.ighw.tracklog.IDeviceInfo;
import com.tmall.ighw.tracklog.TrackLogManager;
import com.tmall.ighw.tracklog.env.GlobalData;
import com.ut.device.UTDevice;

/**
 * Starts the ighw track log (logs, track points and crashes of native code and pages, cached in
 * SQLite and uploaded to the log service); its records carry the device SN of DeviceSnOffer.
 */
public class TrackLogJob implements IJob {

    @Override
    public void start(Application app) {
        GlobalData env = GlobalData.getInstance();
        env.setTtid(AppInfo.INSTANCE.ttid());
        env.setAppVersion(AppInfo.INSTANCE.versionName());
        env.setUtdid(UTDevice.getUtdid(app));
        TrackLogManager.getInstance().init(app, new IDeviceInfo() {
            @Override
            public String getDeviceSn() {
                return DeviceSnOffer.getInstance().getDeviceSn();
            }
        });
        DeviceSnOffer.getInstance().init(app);
        env.setDeviceModel(DeviceSnOffer.getInstance().getDeviceModel());
    }
}
