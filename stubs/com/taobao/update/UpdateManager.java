// Stand-in for the Taobao update SDK (com.taobao.update.UpdateManager). The SDK asks its own
// update server, which is not rebuilt here: init keeps the settings and no update is ever offered.
// The app's own update check (com.tmall.campus.update) reads the remote config instead.
package com.taobao.update;

public class UpdateManager {
    private static final UpdateManager sInstance = new UpdateManager();
    private Config config;

    public static UpdateManager getInstance() {
        return sInstance;
    }

    public void init(Config config, boolean isMainProcess) {
        this.config = config;
    }
}
