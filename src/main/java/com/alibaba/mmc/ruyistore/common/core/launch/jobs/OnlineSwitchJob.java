package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.onlineswitch.Storage;
import com.ut.device.UTDevice;

/**
 * Starts the online switches in every process: the values saved by an earlier run answer at once,
 * and each update of the switch group in remote config replaces them, gray rules applied for this
 * device's id.
 */
public class OnlineSwitchJob implements IJob {
    public static final String ORANGE_GROUP = "mmc_online_switch";

    @Override
    public void start(final Application app) {
        Storage.getInstance().init(app, ORANGE_GROUP, new Storage.DeviceIDGetter() {
            @Override
            public String getDeviceID() {
                return UTDevice.getUtdid(app);
            }
        });
    }
}
