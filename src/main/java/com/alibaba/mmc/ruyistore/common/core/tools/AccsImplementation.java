/*
 * Lazily created singleton that backs the AccsInterface service. The first provide call creates
 * the instance and adds it to ServiceManager, after which initAccsInner can find it and hand over
 * the client. All lifecycle methods are empty.
 */
package com.alibaba.mmc.ruyistore.common.core.tools;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.taobao.accs.ACCSClient;

public class AccsImplementation implements AccsInterface {
    /**
     * Stays null until setClient is called.
     */
    private ACCSClient mClient = null;

    private static AccsImplementation sInstance;

    private AccsImplementation() {

    }

    public static AccsImplementation provide() {
        if (sInstance == null) {
            sInstance = new AccsImplementation();

            // Runs only on first creation, so the service is added to ServiceManager once.
            ServiceManager.instance().add(AccsInterface.class, sInstance);
        }

        return sInstance;
    }

    @Override
    public void init(Context applicationContext, ServiceConfig config) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destory() {
    }

    @Override
    public ACCSClient getClient() {
        return mClient;
    }

    @Override
    public void setClient(ACCSClient client) {
        mClient = client;
    }
}
