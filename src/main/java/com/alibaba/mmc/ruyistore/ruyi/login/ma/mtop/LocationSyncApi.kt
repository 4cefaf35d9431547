/*
 * Sends the given location map to the mtop position-record API in async mode, and logs the
 * response's data object under the "Login" tag.
 */
package com.alibaba.mmc.ruyistore.ruyi.login.ma.mtop

import com.alibaba.mmc.ruyistore.common.core.mtop.MtopApi
import com.taobao.tao.log.TLog

object LocationSyncApi {
    fun reportLocation(locationInfo: MutableMap<String, Any?>) {
        val api = MtopApi("mtop.alibaba.lst.ruyi.account.login.app.position.record",
                locationInfo)

        api.asyncMode().request { _, _, _, mtopResponse ->
            val dataJSONObject = mtopResponse.dataJsonObject
            TLog.logi("Login", "LocationSyncApi", dataJSONObject.toString())
        }
    }
}
