// Stand-in for the Taobao update SDK's settings (com.taobao.update.Config): the fields the app
// fills in before UpdateManager.init.
package com.taobao.update;

import android.app.Application;

public class Config {
    public final Application application;
    public String ttid;
    public String group;
    public String appName;
    public int logoResourceId;
    public boolean autoStart;
    public boolean foregroundRequest;
    public boolean popDialogBeforeInstall;
    public boolean forceInstallAfaterDownload;
    public boolean isOutApk;

    public Config(Application application) {
        this.application = application;
    }
}
