/*
 * Holds MTOP API names as compile-time string constants for request code to reference.
 */
package com.alibaba.mmc.ruyistore.ruyi

object Api {
    const val MTOP_API_APP_ACCOUNT_GET = "mtop.alibaba.lst.pos.appAccount.get"
    const val MTOP_API_DELIVER_APP_GUIDE =
        "mtop.tmall.campus.guide.delivering.recall.general.data.query"
}
