/*
 * Fetches advertising configuration and an advertising on/off switch from two asynchronous mtop
 * requests. getAdvertiseConfig picks a page id by environment, parses the response data into
 * AdvertiseResourceCode, maps it through AdvertiseConfigMapper and hands the result to KVAdConfig
 * for storage; any exception is only printed. queryAdvertiseEnable reports through an optional
 * callback and passes false on an unsuccessful response or an exception. The two methods share no
 * state and need no call order.
 */
package com.alibaba.mmc.ruyistore.ruyi.start

import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopApi
import com.alibaba.wireless.lst.common.utils.Env
import com.alibaba.wireless.lst.common.utils.ENV_KEY_ONLINE
import com.tmall.campus.ad.bean.AdvertiseResourceCode
import com.tmall.campus.ad.config.KVAdConfig
import com.tmall.campus.ad.mapper.AdvertiseConfigMapper
import mtopsdk.mtop.domain.MtopResponse
import org.json.JSONObject

object Aldconfig {

    private val API = "mtop.tmall.kangaroo.core.service.route.FixResPageRecommend"
    private val API_AD_SWITCH = "mtop.alibaba.lst.ruyi.account.login.app.block.advertise.query"

    private val PARAM_PAGE_ID = "pageId" // 预发和线上参数不同
    private val PRE_ALD_PAGE_ID = "952002" // 预发环境页面
    private val ONLINE_ALD_PAGE_ID = "961001" // 线上环境页面

    @JvmStatic
    fun getAdvertiseConfig() {
        val paramMap = HashMap<String, Any>()
        // Only the online environment index gets the online page id; every other environment falls
        // to the pre-release id.
        paramMap[PARAM_PAGE_ID] = if (Env.getEnv().index == ENV_KEY_ONLINE) ONLINE_ALD_PAGE_ID else PRE_ALD_PAGE_ID
        MtopApi(API, paramMap).asyncMode().request(object : MtopApi.ApiCallback {
            override fun invoke(
                retCode: String?,
                retMessage: String?,
                dataJSONObject: JSONObject?,
                mtopResponse: MtopResponse
            ) {
                if (mtopResponse.isApiSuccess && mtopResponse.dataJsonObject != null) {
                    try {
                        val jsonStr = mtopResponse.dataJsonObject.toString()
                        val adResponse =
                            JSON.parseObject(jsonStr, AdvertiseResourceCode::class.java)
                        // If parsing or mapping yields null, nothing is stored.
                        val adConfig = adResponse?.let { AdvertiseConfigMapper.get(it) }
                        if (adConfig != null) {
                            KVAdConfig.storeAdvertiseConfig(adConfig)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    fun queryAdvertiseEnable(callback: ((Boolean) -> Unit)?) {
        MtopApi(API_AD_SWITCH).asyncMode().request { _, _, _, mtopResponse ->
            if (mtopResponse.isApiSuccess && mtopResponse.dataJsonObject != null) {
                try {
                    // The module value is compared with the string "true", so a Boolean true value
                    // gives false; a missing module key makes get throw, which lands in the catch
                    // and reports false.
                    callback?.invoke(mtopResponse.dataJsonObject.get("module").equals("true"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.invoke(false)
                }
            } else {
                // A failed or empty response still invokes the callback, so callers always get an
                // answer.
                callback?.invoke(false)
            }
        }
    }
}
