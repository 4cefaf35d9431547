/*
 * Startup job whose only step is calling Aldconfig.getAdvertiseConfig(), ignoring what it returns.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.ruyi.start.Aldconfig;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class AldJob  implements IJob{
	@Override
	public void start(Application application) {
		Aldconfig.getAdvertiseConfig();
	}
}
