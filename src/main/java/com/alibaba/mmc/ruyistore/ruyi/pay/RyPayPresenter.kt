/*
 * Sends the pre-create payment request with the order, service type, payer and pay type, then logs
 * the raw data. A successful response is parsed into an OrderDetail, and any other outcome gives
 * null.
 */
package com.alibaba.mmc.ruyistore.ruyi.pay

import com.alibaba.fastjson.JSON
import com.alibaba.mmc.ruyistore.common.core.mtop.MtopApi
import com.alibaba.mmc.ruyistore.ruyi.pay.bean.OrderDetail
import com.taobao.tao.log.TLog
import io.reactivex.disposables.Disposable

class RyPayPresenter {
    val TAG = "RyPayPresenter"

    private var mDisposable: Disposable? = null

    /**
     * 预下单
     */
    fun fetchOrderParams(orderId: String, serviceType: String, payerId: String, payType: String): OrderDetail? {
        val params = mutableMapOf("orderId" to orderId, "serviceType" to serviceType, "payerId" to payerId, "payType" to payType)
        val mtop = MtopApi("mtop.alibaba.ruyi.trade.platform.paid.service.pay.pre.create", params)
        val result = mtop.syncRequest()
        TLog.logi("ryCashier", TAG, "fetchOrderParams:" + result.dataJsonObject)
        // Both checks are needed, because a success flag alone does not ensure there is a data
        // object to parse.
        return if (result.isApiSuccess && result.dataJsonObject != null) {
            return JSON.parseObject(result.dataJsonObject.toString(), OrderDetail::class.java)
        } else {
            null
        }
    }

    fun onDestroy() {
        if (mDisposable?.isDisposed != true) {
            mDisposable?.dispose()
        }
    }
}
