package com.alibaba.wireless.lst.common.uploader;

import android.content.Context;

import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

/**
 * Sets up the uploader SDK for the current env (0 online, 1 pre, 2 daily) with the env's app key,
 * and keeps the biz type that UploaderApi uploads under.
 */
public class UploaderInit {
    private static volatile String sBizType;

    public static void init(String bizType) {
        Context context = AppInfo.application();
        Env env = Env.Companion.getEnv();
        UploaderGlobal.setContext(context);
        UploaderGlobal.putElement(env.getIndex(), env.getAppKey());
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context);
        environment.setEnvironment(env.getIndex());
        UploaderDependencyImpl dependency = new UploaderDependencyImpl(context, environment);
        UploaderGlobal.putDependency(dependency);
        UploaderCreator.get().initialize(context, dependency);
        sBizType = bizType;
    }

    static String getBizType() {
        return sBizType;
    }
}
