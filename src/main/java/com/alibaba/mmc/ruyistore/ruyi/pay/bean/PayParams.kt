package com.alibaba.mmc.ruyistore.ruyi.pay.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * 支付参数
 */
data class PayParams(
        // 交易总金额
        @JSONField(name = "actualPayFee")
        var actualPayFee: Int?,
        // 扩展字段，可空
        @JSONField(name = "ext")
        var ext: Any?,
        // 是否为应用内下单并支付
        @JSONField(name = "isAppOrder")
        var isAppOrder: Boolean,
        // 订单号
        @JSONField(name = "orderId")
        var orderId: String,
        // 支付方式
        @JSONField(name = "payType")
        var payType: List<String>?,
        // 业务类型
        @JSONField(name = "serviceType")
        var serviceType: String
)
