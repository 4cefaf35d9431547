package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.windvane.DepBridge;
import com.alibaba.mmc.windvane.LstDepBridge;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Startup job that installs a new LstDepBridge as the DepBridge implementation.
 */
public class DepBridgeJob implements IJob {
	@Override
	public void start(Application application) {
		DepBridge.setImpl(new LstDepBridge());
	}
}
