/*
 * Holds a hard-coded list of web page URLs, exposed statically for Java callers.
 */
package com.alibaba.mmc.ruyistore.ruyi.wv

object CameraBroadcastWhiteList {
    /**
     * 拍照时可以发广播的页面链接
     */
    @JvmStatic
    fun getUrlList(): List<String> {
        // A new mutable list is built on every call, so a caller that changes it does not affect
        // later calls.
        return mutableListOf("https://web.staging.shop.example/app/store-campus/ruyi-m-webview/inventory-check/SubmitCount?orderCode=",
                "https://market.staging.shop.example/app/retail-terminal/pos-lst-mobile-inventory-operation-bundle/index?spm=",
                "https://pages.mall.example/wow/rt/act/m-lst-inv-check?pageType=SubmitCount&orderCode=",
                "https://market.m.shop.example/app/retail-terminal/pos-lst-mobile-inventory-operation-bundle/index?spm=")
    }
}
