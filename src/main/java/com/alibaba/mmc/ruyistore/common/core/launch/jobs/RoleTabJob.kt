/*
 * Fetches the role tab configuration from an MTOP API when the app starts, and keeps its planData
 * JSON in KV storage under "plan_tab". After a successful response, it parses that JSON into
 * TabPlanData and asks Glide to preload every store tab's normal and highlight icons, so later tab
 * rendering can find them cached. The request is asynchronous, so start returns before any of this
 * happens.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs

import android.app.Application
import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopApi
import com.alibaba.mmc.ruyistore.ruyi.config.TabPlanData
import com.alibaba.wireless.lst.common.kv.KVPreferences
import com.alibaba.wireless.lst.common.utils.Env
import com.alibaba.wireless.lst.common.utils.ScreenUtil
import com.alibaba.wireless.lst.initengine.job.IJob
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.taobao.tao.log.TLog

class RoleTabJob : IJob {

    override fun start(application: Application) {
        fetchRoleTabInfo(application.applicationContext)
    }

    private fun fetchRoleTabInfo(context: Context) {
        // The release environment queries resource id "92", and every other environment queries
        // "91".
        val resId = if (Env.getEnv() == Env.releaseEnv) { // 发布环境和daily环境配置不一样
            "92"
        } else {
            "91"
        }
        val param = mutableMapOf(
                "resourceId" to resId
        )
        MtopApi("mtop.tmall.campus.guide.delivering.recall.general.data.query", param)
                .asyncMode().request { responseSource, response, error, mtopResponse ->
                    if (!mtopResponse.isApiSuccess || mtopResponse.dataJsonObject == null) {
                        return@request
                    }
                    try {
                        // Reads resourceFrameList[0].planData. An empty array or a missing key
                        // throws, and the catch block below handles it.
                        val planData = mtopResponse.dataJsonObject.getJSONArray("resourceFrameList").getJSONObject(0).getJSONObject("planData")
                        //每次都会保证一份新的
                        KVPreferences.put("plan_tab", planData.toString())

                        val config = JSON.parseObject(planData.toString(), TabPlanData::class.java)
                        config?.let {
                            config.tabsForStore?.let {
                                // Each tab loads two images at 24dp × 24dp, with a center crop and
                                // 2px rounded corners. A null tabsForStore skips preloading.
                                it.forEach { tab ->
                                    val options: RequestOptions = RequestOptions()
                                            .transform(CenterCrop(), RoundedCorners(2))
                                    Glide.with(context).load(tab.imageUrl).apply(options).preload(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24))
                                    Glide.with(context).load(tab.highlightImageUrl).apply(options).preload(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24))
                                }
                            }
                        }

                        TLog.logi("Config", "RoleTabJob", "planData:$planData")
                    } catch (e: Exception) {
                        KVPreferences.put("plan_tab", "")
                    }
                }

    }

}
