/*
 * Starts the app process by setting up shared helpers, storage and WebView loading. It then hands
 * all other startup to InitEngine as jobs in three groups: key jobs, ordinary jobs and delayed
 * jobs. Each job's start and end are reported to the APM sub-task manager under the job's name.
 * Activity and app lifecycle callbacks are registered after the engine has been started. MultiDex
 * is installed in attachBaseContext, which runs before onCreate.
 */
package com.alibaba.mmc.ruyistore.ruyi

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ActivityInfoProviderJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AldJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AlipayJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ApmMonitorJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppConfigJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.BusinessJobSet
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.CameraJsBridgePluginJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DebugJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.EmasJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.IconFontJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.LoginJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.LstTrackerJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.MTOPJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OnlineSwitchJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.PhotoInteractJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RoleTabJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ScanCodeJsBridgePluginJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.SecurityGuardJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.TinyUIJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.TinyUIPluginJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.TrackLogJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.TurboXJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.UploaderJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WVJSMonitorJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WechatJob
import com.alibaba.mmc.ruyistore.ruyi.lifecycle.AdHotLaunchLifecycleCallback
import com.alibaba.mmc.ruyistore.ruyi.start.SplashActivity
import com.alibaba.mmc.ruyistore.ruyi.util.WebViewUtils
import com.alibaba.wireless.lst.common.lifecycle.AppLifecycle
import com.alibaba.wireless.lst.common.lifecycle.AppLifecycleObserver
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.initengine.InitEngine
import com.alibaba.wireless.lst.initengine.job.JobWrapper
import com.alibaba.wireless.lst.initengine.process.ProcessSelector
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager
import com.tencent.mmkv.MMKV
import com.tmall.campus.agoo.AccsJob
import com.tmall.campus.update.ighwlifecycle.IghwLifeCycle

class MainApplication : MultiDexApplication() {

    /**
     * AppInfo is set up first, before any job registered below can run. Other code, such as
     * MainActivity.initUpdate, reads the application through it.
     */
    override fun onCreate() {
        super.onCreate()
        AppInfo.init(this)
        IghwLifeCycle.getInstance().init(this)
        MMKV.initialize(this)

        // Runs before initCore, so it finishes before the engine and its WindVane job start.
        WebViewUtils.multiProcessLoadWV()
        initCore()
        initConfig()
    }

    private fun initCore() {
        // Passes the splash and main activity classes that the engine is set up with.
        InitEngine.init(this, SplashActivity::class.java, MainActivity::class.java, true)
        InitEngine.setDelayedTime(3000)
        // Forwards each job's name to the APM sub-task manager, so its start and end pair up under
        // the same name. Two jobs with the same name would share one sub-task.
        InitEngine.setOnJobExecuteListener(object : JobWrapper.OnJobExecuteListener {
            override fun onStart(jobName: String) {
                TBAPMAdapterSubTaskManager.onStartTask(jobName)
            }

            override fun onEnd(jobName: String) {
                TBAPMAdapterSubTaskManager.onEndTask(jobName)
            }
        })
        // Key jobs are registered in this order. Those given Process.ALL are registered for every
        // process, and the others use the engine's default process choice.
        InitEngine.addKeyJob(OnlineSwitchJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(ActivityInfoProviderJob::class.java)
        InitEngine.addKeyJob(WVJSMonitorJob::class.java)
        InitEngine.addKeyJob(AppKeyJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(AppConfigJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(SecurityGuardJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(UploaderJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(MTOPJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(LstTrackerJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(TrackLogJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(OrangeJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(LoginJob::class.java)
        InitEngine.addKeyJob(DepBridgeJob::class.java)
        InitEngine.addKeyJob(WindVaneInitJob::class.java)
        InitEngine.addKeyJob(ServiceManagerJob::class.java)
        InitEngine.addKeyJob(ApmMonitorJob::class.java)
        InitEngine.addKeyJob(RouterJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addKeyJob(DebugJob::class.java)
        InitEngine.addKeyJob(RoleTabJob::class.java)

        // Ordinary jobs, each registered without a process argument.
        InitEngine.addJob(EmasJob::class.java)
        InitEngine.addJob(TurboXJob::class.java)
        InitEngine.addJob(TinyUIJob::class.java)
        InitEngine.addJob(TinyUIPluginJob::class.java)
        InitEngine.addJob(IconFontJob::class.java)
        InitEngine.addJob(AldJob::class.java)
        InitEngine.addJob(AlipayJob::class.java)
        InitEngine.addJob(WechatJob::class.java)
        // Delayed jobs. Of these, only AccsJob is registered for all processes.
        InitEngine.addDelayedJob(PhotoInteractJob::class.java)
        InitEngine.addDelayedJob(AccsJob::class.java, ProcessSelector.Process.ALL)
        InitEngine.addDelayedJob(BusinessJobSet::class.java)
        InitEngine.addDelayedJob(ScanCodeJsBridgePluginJob::class.java)
        InitEngine.addDelayedJob(CameraJsBridgePluginJob::class.java)
        // Called after every addKeyJob, addJob and addDelayedJob call above, so the engine starts
        // with the full job list.
        InitEngine.asyncStart()
    }

    /**
     * Only calls super and adds no cleanup of its own.
     */
    override fun onTerminate() {
        super.onTerminate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Loads the secondary dex files before onCreate runs, so classes in them can be used by
        // the init code there.
        MultiDex.install(this)
    }

    /**
     * Registers the lifecycle observers after initCore, once the init engine has already been
     * started.
     */
    private fun initConfig() {
        registerActivityLifecycleCallbacks(AppLifecycleObserver)
        AppLifecycle.registerAppLifecycleCallback(AdHotLaunchLifecycleCallback())
    }

}
