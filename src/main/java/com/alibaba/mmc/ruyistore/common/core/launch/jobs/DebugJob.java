/*
 * Startup job that builds an EnvStartUpProvider by hand, calls its onCreate with the application,
 * then runs TMDisguiserInitTask.init.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.TMDisguiserInitTask;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.velviria.android.debug.base.EnvStartUpProvider;

public class DebugJob implements IJob {
	@Override
	public void start(Application application) {
		//调试工具
		EnvStartUpProvider envStartUpProvider = new EnvStartUpProvider();
		envStartUpProvider.onCreate(application);
		//容器调试
		TMDisguiserInitTask.init(application);
	}
}
