package com.alibaba.mmc.ruyistore.ruyi.login.ma.mtop

import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopApi
import com.alibaba.mmc.ruyistore.ruyi.login.ma.V5RequestListener

/**
 * Tells the login server what the signed-in user decided about a scanned QR-code login: state 1
 * lets the other device in, 0 refuses it. The token is the one the QR code carried.
 */
object TaobaoLoginScanRequestApi {
    private const val API = "com.taobao.mtop.login.scan.syncLoginInfo"

    fun requestSyncLoginInfo(
        token: String?,
        state: Int,
        listener: V5RequestListener<ComTaobaoMtopLoginScanSyncLoginInfoResponseData>
    ) {
        MtopApi(API, mutableMapOf("token" to token, "state" to state))
            .asyncMode()
            .request { retCode, _, dataJSONObject, mtopResponse ->
                val data = if (mtopResponse.isApiSuccess && dataJSONObject != null) {
                    JSON.parseObject(dataJSONObject.toString(), ComTaobaoMtopLoginScanSyncLoginInfoResponseData::class.java)
                } else {
                    null
                }
                listener.onUIDataArrive(retCode, data)
            }
    }
}
