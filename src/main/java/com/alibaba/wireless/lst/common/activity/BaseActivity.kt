/*
 * Base activity that ties per-page services to the activity lifecycle. It collects RxJava
 * subscriptions and unsubscribes them in onDestroy, and it asks a refresh handler to refresh on
 * every resume while the activity is in the resumed state. It can cap how many instances of a page
 * group stay alive and applies the status bar mode unless remote config excludes it. Two
 * navigation rules come from intent extras or results: an intent extra can block the back key, and
 * a child result can close this activity.
 */
package com.alibaba.wireless.lst.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.pagerecycler.MultiplePageRecycler
import com.alibaba.wireless.lst.common.pagerecycler.MultiplePageRecylerManager
import com.alibaba.wireless.lst.common.utils.StatusBarUtil
import com.alibaba.wireless.lst.tracker.TrackerPage
import com.alibaba.wireless.ut.PageId
import com.taobao.orange.OrangeConfig

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * onCreate sets the content from getLayoutId(), applies the status bar, then calls initData before
 * initView.
 */
abstract class BaseActivity : AppCompatActivity(), TrackerPage {

    /**
     * 是否使用浅色状态栏
     */
    protected open fun enableLightStatusBar() = true

    companion object {
        /**
         * A child started with this request code can finish this activity by returning
         * RESULT_FIRST_USER with a boolean extra "close" set to true.
         */
        protected var REQUEST_WITH_CLOSE_ABILITY = 0x9012
    }
    /**
     * Each instance gets a fresh id from PageId, and click tracking in utClick is reported against
     * it.
     */
    private val mPageId: Long = PageId.getInstance().newId()
    open fun onRefresh() {}
    abstract fun getLayoutId(): Int
    open fun initView() {}
    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        val disableLightStatusBar = enableLightStatusBar()
        // The status bar call is made only when the subclass keeps enableLightStatusBar true,
        // which is the default, and the remote config checks in isInBlackList do not exclude this
        // page or device.
        if (disableLightStatusBar && !isInBlackList) {
            StatusBarUtil.setDarkMode(this)
        }

        // The content view already exists at this point, and subclasses get initData before
        // initView.
        initData()
        initView()
    }

    private val isInBlackList: Boolean
        get() {
            val enable = OrangeConfig.getInstance().getConfig("mmc_light_statusbar_config", "native_enable_v5_14_0", "true")
            if ("false" == enable) {
                return true
            }
            //不使用该功能的activity列表
            val configAll = OrangeConfig.getInstance().getConfig("mmc_light_statusbar_config", "blackPageList", "")
            if (!TextUtils.isEmpty(configAll)) {
                val pages = configAll.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (page in pages) {
                    if (javaClass.getName() == page) {
                        return true
                    }
                }
            }
            //不使用该功能的机型列表
            val configModel = OrangeConfig.getInstance().getConfig("mmc_light_statusbar_config", "blackModelList", "")
            if (!TextUtils.isEmpty(configModel)) {
                val models = configModel.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val currentModel = Build.MODEL
                for (model in models) {
                    if (currentModel != null && currentModel.contains(model)) {
                        return true
                    }
                }
            }

            return false
        }

    override fun onStart() {
        super.onStart()
    }

    /**
     * After unsubscribe in onDestroy, RxJava 1 unsubscribes any subscription added later as soon
     * as it is added.
     */
    private val mSubscriptions = CompositeSubscription()
    /**
     * Holds this activity until destroy; on every resume it is asked to refresh, and it calls
     * onRefresh only when the activity still reports itself as resumed.
     */
    private val reloadPageHandler: ReloadPageHandler = DefaultRefreshHandler(this)
    /**
     * An alias of add, so both names feed the same composite.
     */
    fun subscribe(subscription: Subscription?) {
        add(subscription)
    }

    fun add(subscription: Subscription?) {
        mSubscriptions.add(subscription)
    }

    /**
     * Tracking getters return null by default. When pageName is null, the refresh handler falls
     * back to the class's simple name.
     */
    override fun getPageName(): String? {
        return null
    }

    override fun getSpm(): String? {
        return null
    }

    override fun getProperties(): Map<String, String>? {
        return null
    }

    /**
     * True only between onResume and onPause, and read by the refresh handler to decide whether a
     * refresh may run now.
     */
    private var mResumed = false
    /**
     * Set only by setMaxNumOfPageInstance; while it exists, it receives the resume and destroy
     * events.
     */
    private var mMultiplePageHolder: MultiplePageRecycler.MultiplePageHolder? = null
    override fun onResume() {
        super.onResume()
        mResumed = true
        reloadPageHandler.tryToRefresh()
        if (mMultiplePageHolder != null) {
            mMultiplePageHolder!!.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    fun utClick(ctrlName: String?, spm: String?, vararg parmas: String?) {
        // Reports a click for ctrlName and spm against this page's id and name.
        PageId.getInstance().ctrlClick(mPageId, pageName, ctrlName, spm)
    }

    override fun onPause() {
        super.onPause()
        mResumed = false
    }

    fun setMaxNumOfPageInstance(groupName: String?, maxNumOfInstance: Int) {
        // Registers this activity in the named group with the given cap and calls onCreate on the
        // returned holder at once. A second call replaces the holder kept here.
        mMultiplePageHolder = MultiplePageRecylerManager.getInstance().getMultiplePageRecycler(groupName).setMaxPageCount(maxNumOfInstance).registerPage(this)
        if (mMultiplePageHolder != null) {
            mMultiplePageHolder!!.onCreate()
        }
    }

    override fun onBackPressed() {
        // The extra is read as a string and must equal "true", so a boolean extra does not block
        // back.
        if (intent != null && "true" == intent.getStringExtra("__disableback__")) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Three conditions must all hold to finish: the matching request code, RESULT_FIRST_USER
        // (value 1), and close=true in the data.
        if (requestCode == REQUEST_WITH_CLOSE_ABILITY && resultCode == Activity.RESULT_FIRST_USER) {
            if (data != null && data.getBooleanExtra("close", false)) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown releases subscriptions first, then the refresh handler's reference to this
        // activity, then the page holder, then event-bus registrations for this context.
        mSubscriptions.unsubscribe()
        reloadPageHandler.destroy()
        if (mMultiplePageHolder != null) {
            mMultiplePageHolder!!.onDestory()
        }
        EasyRxBus.removeContext(this)
    }

    /**
     * Keeps a nullable reference to the activity and clears it in destroy, so later refresh
     * callbacks do nothing and report no page name.
     */
    private class DefaultRefreshHandler(baseActivity: BaseActivity) : ReloadPageHandler() {
        private var baseActivity: BaseActivity? = baseActivity

        override fun onRefresh() {
            if (baseActivity != null) {
                baseActivity!!.onRefresh()
            }
        }

        override fun getPageName(): String? {
            return if (baseActivity == null) {
                null
            } else if (baseActivity!!.pageName != null && baseActivity != null) {
                baseActivity!!.pageName
            } else if (baseActivity != null) {
                baseActivity!!.javaClass.simpleName
            } else {
                null
            }
        }

        /**
         * A refresh is allowed only while the activity is attached and between onResume and
         * onPause.
         */
        override fun isAbleToRefreshNow(): Boolean =
            baseActivity != null && baseActivity!!.mResumed

        override fun destroy() {
            super.destroy()
            baseActivity = null
        }

    }
}
