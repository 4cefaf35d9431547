/*
 * Hosts the home screen, where a bottom tab bar picks which web page fills the content area. Each
 * tab's h5Url loads in a TabFragment that is kept under the tab's tag, so switching tabs hides and
 * shows fragments instead of recreating them. MainPresenter supplies the role and its tab config.
 * When the presenter calls back through onRefreshUi, the bar is rebuilt and the first tab is
 * opened. initView reads mMainPresenter, so it relies on initData having run first, or the
 * lateinit access throws.
 */
package com.alibaba.mmc.ruyistore.ruyi

import android.text.TextUtils
import com.alibaba.mmc.ruyistore.R
import com.alibaba.mmc.ruyistore.common.utils.NotificationPermissionHelper
import com.alibaba.mmc.ruyistore.ruyi.util.StatusBarUtil
import com.alibaba.mmc.ruyistore.ruyi.view.BottomTabsView
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.activity.BaseActivity
import com.alibaba.wireless.lst.common.extensions.launch
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.platform.core.AliAppConfig
import com.taobao.update.Config
import com.taobao.update.UpdateManager
import kotlinx.coroutines.Dispatchers

class MainActivity : BaseActivity(), MainPresenter.MainPresenterCallback {

    companion object {

    }

    /**
     * Assigned in initView; updateUi needs it set before any presenter callback arrives.
     */
    private lateinit var mTabsView: BottomTabsView
    lateinit var mMainPresenter: MainPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun enableLightStatusBar(): Boolean {
        return true
    }

    /**
     * The callback is registered before the presenter fetches anything, so results that come back
     * can reach onRefreshUi.
     */
    override fun initData() {
        mMainPresenter = MainPresenter(this)
        mMainPresenter.setCallback(this)

        initUpdate()
        //检测通知权限
        requestNotificationPermission()

        mMainPresenter.onNavUrl()
        mMainPresenter.fetchUserInfo()
    }

    /**
     * 检查通知权限
     */
    private fun requestNotificationPermission() {
        NotificationPermissionHelper.checkAndRemind(this)
    }

    override fun initView() {

        setStatusBar(true)

        mTabsView = findViewById(R.id.bottom_tabs_view)
        mTabsView.setTabClickListener { _, tabKey ->
            switchPage(tabKey = tabKey)
        }

        // If the presenter already has a role, tabs are drawn now; otherwise drawing waits for
        // onRefreshUi.
        if (!TextUtils.isEmpty(mMainPresenter.role)) {
            updateUi()
        }
    }

    /**
     * Finds the first tab in the role config whose tag equals tabKey and opens its URL. With no
     * config, no tabs, no match or a null h5Url, nothing changes.
     */
    private fun switchPage(tabKey: String) {
        val config = mMainPresenter.roleConfig ?: return
        val tabs = config.tabs ?: return
        for (tab in tabs) {
            if (tab.tag == tabKey && tab.h5Url != null) {
                switchPage(tab.tag, tab.h5Url!!)
                return
            }
        }
    }

    /**
     * Sets up the update manager to start on its own, request in the foreground, show a dialog
     * before installing, and install once the download is done.
     */
    private fun initUpdate() {
        val config = Config(AppInfo.application())
        config.ttid = AliAppConfig.get().getTTID(this)
        config.group = "ruyistore_android"
        config.appName = resources.getString(R.string.app_name)
        config.logoResourceId = R.mipmap.app_icon
        config.autoStart = true
        config.foregroundRequest = true
        config.popDialogBeforeInstall = true
        config.forceInstallAfaterDownload = true
        config.isOutApk = false
        UpdateManager.getInstance().init(config, true)
    }

    /**
     * Hides every fragment the manager holds, then shows the one stored under this tag or adds a
     * new TabFragment. A tab is reloaded only when its URL changed, so returning to tab "a" with
     * the same URL keeps its page. commitAllowingStateLoss lets this commit even after state is
     * saved, at the cost of losing the change if the activity is restored.
     */
    private fun switchPage(tag: String, url: String) {
        val fragmentManager = supportFragmentManager

        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragments = fragmentManager.fragments
        val size = fragments.size
        for (i in 0 until size) {
            val fragment = fragments[i]
            fragmentTransaction.hide(fragment)
        }
        val findFragment = fragmentManager.findFragmentByTag(tag)
        // A fragment under this tag that is not a TabFragment falls to the else branch, and a
        // second fragment is added with the same tag.
        if (findFragment != null && findFragment is TabFragment) {
            fragmentTransaction.show(findFragment)
            findFragment.setCanRefresh(true)

            //刷新选项卡
            val oldUrl = findFragment.loadUrl
            if (!TextUtils.equals(url, oldUrl)) {
                findFragment.loadUrl = url
                findFragment.loadUrl(url)
            }
        } else {
            val fragment = TabFragment()
            fragment.loadUrl = url
            fragment.loadUrl(url)
            fragmentTransaction.add(R.id.content, fragment, tag)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Fetching user info again eventually reaches onRefreshUi, which rebuilds the tabs.
     */
    override fun onRefresh() {
        super.onRefresh()
        mMainPresenter.fetchUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears what was registered on the bus under "nav_url" and then lets the presenter
        // release its own work.
        EasyRxBus.removeContext("nav_url")
        mMainPresenter.onDestory()
    }

    /**
     * The role argument is ignored, because updateUi reads it from the presenter. The work is sent
     * to the main dispatcher because updateUi touches views and fragments.
     */
    override fun onRefreshUi(role: String?) {
        launch(Dispatchers.Main) {
            updateUi()
        }
    }

    /**
     * Rebuilds the bar from the role's tabs, then opens and highlights the first tab. An empty
     * list leaves the bar set up but shows no page. A first tab with no h5Url is highlighted but
     * shows no page.
     */
    private fun updateUi() {
        val config = mMainPresenter.roleConfig ?: return
        val tabs = config.tabs ?: return

        mTabsView.setupTabs(tabs)

        if (tabs.isNotEmpty()) {
            switchPage(tabs[0].tag)
            //高亮第一个
            mTabsView.setHighLight(tabs[0].tag)
        }

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just once, and uses a different UpdateManager class from the
        // one in initUpdate.
        com.tmall.campus.update.UpdateManager.getInstance().init()
    }

    /**
     * Makes the status bar translucent, then applies the isDark setting to its theme.
     */
    private fun setStatusBar(isDark: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkTheme(this, isDark)
    }
}
