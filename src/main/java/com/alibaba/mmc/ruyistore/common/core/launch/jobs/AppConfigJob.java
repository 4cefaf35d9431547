/*
 * Startup job that stores the version name and TTID in AppInfo, registers a GlobalServiceProxy for
 * the application, then fills AliAppConfig with the app key, tag, channel id, app name and
 * environment.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.mmc.ruyistore.common.core.utils.AppInfoUtils;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.platform.core.GlobalServiceProxy;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;

public class AppConfigJob implements IJob {
    @Override
    public void start(Application app) {
        AppInfo.INSTANCE.setVersionName(AppInfoUtils.getVersionName(app));
        AppInfo.INSTANCE.setTTID();
        ServiceProxyFactory.registerProxy(new GlobalServiceProxy(app));
        initAliAppConfig(app);
    }

    private void initAliAppConfig(Context context) {
        // A null or empty channel id from ContextUtil is replaced by the fixed string passed
        // below.
        String mtlChannelId = ContextUtil.getMTLChannelId(context);
        // The app key is whatever Env.Companion.getEnv() holds when this job runs.
        AliAppConfig.get()
                .setAppKey(Env.Companion.getEnv().getAppKey())
                .setMtlTag("ruyistore_android")
                .setChannelId(TextUtils.isEmpty(mtlChannelId) ? "YOUR_MTL_CHANNEL_ID" : mtlChannelId)
                .setAppName("ruyistore");
        // The pre-release index maps to PREPARE and the test index to DAILY; every other index,
        // unknown ones included, falls to ONLINE.
        switch (Env.Companion.getEnv().getIndex()) {
            case EnvKt.ENV_KEY_PRE:
                AliAppConfig.get().setEnvEnum(EnvEnum.PREPARE);
                break;
            case EnvKt.ENV_KEY_TEST:
                AliAppConfig.get().setEnvEnum(EnvEnum.DAILY);
                break;
            default:
                AliAppConfig.get().setEnvEnum(EnvEnum.ONLINE);

        }
    }


}
