/*
 * Holds the same order fields as OrderDetail except extraAttr and orderStr. Each JSONField name
 * matches its property for fastjson mapping.
 */
package com.alibaba.mmc.ruyistore.ruyi.pay.bean

import com.alibaba.fastjson.annotation.JSONField

data class OrderInfoBean(
        @JSONField(name = "actualPayFee") var actualPayFee: Int,
        @JSONField(name = "currentDetailId") var currentDetailId: Int,
        @JSONField(name = "orderId") var orderId: String,
        @JSONField(name = "payFee") var payFee: Int,
        @JSONField(name = "payStatus") var payStatus: String,
        @JSONField(name = "payType") var payType: String,
        @JSONField(name = "title") var title: String)
