/*
 * Sets up app-wide navigation at startup. It initializes the Router singleton, adds three model
 * filters (page permission, TinyUI and URI interception) and registers the page entry targets,
 * each under its own match rule. Two of these targets, the TinyUI WebSocket target and the Dinamic
 * preview target, are registered only in debug builds. Forward's local config is loaded before and
 * after registration. Three remote config keys are then linked to Forward, so later changes to
 * navigation URIs, page permissions and the domain whitelist are pushed into it while the app
 * runs.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.app.Application

import com.alibaba.mmc.ruyistore.common.core.intercept.UriRouterInterceptor
import com.alibaba.mmc.ruyistore.ruyi.login.ma.LoginMaNavTarget
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.lst.common.router.AliPayRouter
import com.alibaba.wireless.lst.common.router.Forward
import com.alibaba.wireless.lst.common.router.H5NavTarget
import com.alibaba.wireless.lst.common.router.MiniAppNavTarget
import com.alibaba.wireless.lst.common.router.NativeRouter
import com.alibaba.wireless.lst.common.router.ThirdAPPRouter
import com.alibaba.wireless.lst.common.router.interceptor.PagePermissionIntercepter
import com.alibaba.wireless.lst.common.router.navinterceptor.TinyUINavInterceptor
import com.alibaba.wireless.lst.common.router.navtarget.DinamicPreviewTarget
import com.alibaba.wireless.lst.common.router.navtarget.TinyUIWebSocketNavTarget
import com.alibaba.wireless.lst.initengine.job.IJob
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil
import com.alibaba.wireless.lst.router.Router
import com.alibaba.wireless.service.ConfigService

class RouterJob : IJob {

    override fun start(application: Application) {
        Forward.initConfigFromLocalFileIfNeed()

        // Init runs before any filter or entry is added to the singleton.
        Router.getInstance().init(application, null)
        Router.getInstance().addModelFilter(PagePermissionIntercepter())
        Router.getInstance().addModelFilter(TinyUINavInterceptor())
        Router.getInstance().addModelFilter(UriRouterInterceptor())


        NativeRouter().let {
            Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
        }
        // The TinyUI WebSocket and Dinamic preview targets exist only when the application is
        // debuggable.
        if (ContextUtil.isDebug(application)) {
            TinyUIWebSocketNavTarget().let {
                Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
            }
            DinamicPreviewTarget().let {
                Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
            }
        }

        MiniAppNavTarget().let {
            Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
        }
        ThirdAPPRouter().let {
            Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
        }
        AliPayRouter().let {
            Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
        }
        LoginMaNavTarget().let {
            Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
        }
        H5NavTarget().let {
            Router.getInstance().registerPageEntry(it.getMatchRuleEntry(), it)
        }
        Forward.initConfigFromLocalFileIfNeed()

        // Each listener passes only non-null config data to its Forward handler. A change that
        // carries null data is ignored, and Forward keeps the values it already has.
        ServiceManager.get(ConfigService::class.java).apply {
            this.registConfigChangeListener("nav_uri_config_v2") {
                it.data?.let {
                    Forward.onNavUriChanged(it)
                }
            }

            this.registConfigChangeListener("nav_uri_page_permission_config") {
                it.data?.let {
                    Forward.onPagePermissionChanged(it)
                }
            }

            this.registConfigChangeListener("nav_uri_whitelist_domain_config") {
                it.data?.let {
                    Forward.onWhiteDomainListChanged(it)
                }
            }
        }
    }

}
