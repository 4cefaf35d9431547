/*
 * Startup job that passes the application to LoginUtil.INSTANCE.init.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.common.core.login.LoginUtil;
import com.alibaba.wireless.lst.initengine.job.IJob;

public class LoginJob implements IJob {
	@Override
	public void start(Application app) {
		LoginUtil.INSTANCE.init(app);
	}
}
