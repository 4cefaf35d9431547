/*
 * Registers the shared ActivityInfoProvider instance for the application's activity lifecycle
 * callbacks at startup.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.utils.ActivityInfoProvider;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class ActivityInfoProviderJob implements IJob {
	@Override
	public void start(Application app) {
		app.registerActivityLifecycleCallbacks(ActivityInfoProvider.Companion.getInstance());
	}
}
