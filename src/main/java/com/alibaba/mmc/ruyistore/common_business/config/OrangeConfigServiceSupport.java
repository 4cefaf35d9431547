/*
 * ConfigService backed by Orange. init wires up ConfigChangeSubscription and registers an Orange
 * listener on the mmc_config group that posts a ConfigChangedEvent on each update. It then
 * initializes Orange with the environment, app key and version, and keeps Orange's user id in step
 * with login changes. The key-only listener registration goes to ConfigChangeSubscription. The
 * namespace overload, lazyInit, resume and stop do nothing, and both readConfig overloads return
 * null. destory drops the login subscription.
 */
package com.alibaba.mmc.ruyistore.common_business.config;

import android.content.Context;

import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.Env;
import com.alibaba.wireless.rx.SubscriberAdapter;
import com.alibaba.wireless.service.ConfigService;
import com.alibaba.wireless.service.config.ConfigChangeListener;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.taobao.login4android.Login;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import rx.subscriptions.CompositeSubscription;

public class OrangeConfigServiceSupport implements ConfigService{

    /**
     * Same group name that ConfigChangeSubscription reads values from, so the update listener and
     * the reads cover one group.
     */
    private static final String GROUPNAME = "mmc_config";

    private CompositeSubscription mCompositeSubscription;

    @Override
    public void registConfigChangeListener(String key, ConfigChangeListener configChangeListener) {
        ConfigChangeSubscription.getInstance().subscribe(key, configChangeListener);
    }

    @Override
    public void registConfigChangeListener(String namespace, String key, ConfigChangeListener configChangeListener) {

    }

    @Override
    public void init(Context context, ServiceConfig config) {

        mCompositeSubscription = new CompositeSubscription();

        // Runs before the Orange listener is registered, so the bus subscribers already exist when
        // the first update is posted.
        ConfigChangeSubscription.getInstance().init();

        OrangeConfig.getInstance().registerListener(new String[]{GROUPNAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                // The update arguments are ignored; every update of the group triggers a recheck
                // of all subscribed items.
                EasyRxBus.getCached(ConfigChangedEvent.class).onNext(new ConfigChangedEvent());
            }
        });

        /**
         * 初始化OrangeConfig
         */
        OConfig oConfig = new OConfig.Builder()
            .setEnv(getConfigENV(config))
            .setAppKey(Env.Companion.getEnv().getAppKey())
            .setAppVersion(AppInfo.INSTANCE.versionName())
            .build();
        OrangeConfig.getInstance().init(AppInfo.INSTANCE.application(), oConfig);

        // Sets the user id once during init; later changes arrive through the bus event below.
        setUserId();

        mCompositeSubscription.add(
            EasyRxBus.getDefault()
                .subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>()
                    {
                        @Override
                        public void onNext(UserInfoChangedEvent userInfoChangedEvent)
                        {
                            // 3: login state changed
                            if (userInfoChangedEvent.key == 3) {
                                setUserId();
                            }
                        }
                    }
                    )
                                  );
    }

    private void setUserId()
    {
        OrangeConfig.getInstance().setUserId(Login.getUserId());
    }

    /**
     * Maps the env_mode of the service config to an Orange environment ordinal, and any unmatched
     * value falls back to online. For example, env_mode equal to EnvEnum.TEST's mode gives
     * OConstant.ENV.TEST.ordinal().
     */
    private int getConfigENV(ServiceConfig config) {
        if (config.get("env_mode").equals(EnvEnum.ONLINE.getEnvMode())) {
            return OConstant.ENV.ONLINE.ordinal();
        } else if (config.get("env_mode").equals(EnvEnum.PREPARE.getEnvMode())) {
            return OConstant.ENV.PREPARE.ordinal();
        } else if (config.get("env_mode").equals(EnvEnum.TEST.getEnvMode())) {
            return OConstant.ENV.TEST.ordinal();
        }
        return OConstant.ENV.ONLINE.ordinal();
    }

    @Override
    public void destory() {
        // The null check covers destory being called before init.
        if(mCompositeSubscription!=null){
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public String readConfig(String key, String defValue) {
        // Returns null and ignores defValue.
        return null;
    }

    @Override
    public String readConfig(String namespace, String key, String defValue) {
        return null;
    }

    @Override
    public void lazyInit() {

    }

    /**
     * Field-less marker event, posted on each Orange update and consumed by
     * ConfigChangeSubscription.
     */
    public static class ConfigChangedEvent{}

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }
}
