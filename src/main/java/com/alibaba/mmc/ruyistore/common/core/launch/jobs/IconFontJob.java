package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.wireless.lst.common.iconfont.LstIconFont;
import com.alibaba.wireless.lst.common.widgets.iconfont.IconFontLoader;
import com.alibaba.wireless.lst.initengine.job.IJob;

/**
 * Startup job that first gives the application to LstIconFont.provide and then calls
 * IconFontLoader.load, in that order.
 */
public class IconFontJob implements IJob {
	@Override
	public void start(Application application) {
		LstIconFont.provide(application);
		IconFontLoader.load(application);
	}
}
