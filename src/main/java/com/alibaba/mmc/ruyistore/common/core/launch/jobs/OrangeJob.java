/*
 * Turns the app's env index into a remote-config env mode, starts an OrangeConfigServiceSupport
 * with it, and registers that instance with ServiceManager under ConfigService.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import android.app.Application;

import com.alibaba.mmc.ruyistore.common_business.config.OrangeConfigServiceSupport;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.lst.common.utils.EnvKt;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.service.ConfigService;

/**
 * Starts remote config in the env that AppKeyJob chose and registers it as the ConfigService, in
 * every process, before RouterJob asks for it.
 */
public class OrangeJob implements IJob {
    @Override
    public void start(Application app) {
        EnvEnum envEnum;
        // Only the pre and test keys get their own modes; any other index, unknown ones included,
        // falls through to ONLINE.
        switch (Env.Companion.getEnv().getIndex()) {
            case EnvKt.ENV_KEY_PRE:
                envEnum = EnvEnum.PREPARE;
                break;
            case EnvKt.ENV_KEY_TEST:
                envEnum = EnvEnum.TEST;
                break;
            default:
                envEnum = EnvEnum.ONLINE;
        }
        ConfigService configService = new OrangeConfigServiceSupport();
        configService.init(app, new ServiceConfig().put("env_mode", envEnum.getEnvMode()));
        // It is added only after init has returned, so anyone who finds it registered gets an
        // instance that is already set up.
        ServiceManager.instance().add(ConfigService.class, configService);
    }
}
