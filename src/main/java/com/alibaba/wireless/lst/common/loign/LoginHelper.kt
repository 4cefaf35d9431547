/*
 * Logs the user out and, once the login status provider reports success, returns to the home page.
 */
package com.alibaba.wireless.lst.common.loign

import android.content.Context
import android.os.Bundle

import com.taobao.login4android.Login

object LoginHelper {

    fun logout(context: Context) {
        Login.logout(context)

        LoginStatusProvider.getInstance().registerLoginListener(object : LoginStatusProvider.LoginListener {
            override fun cancel() {
            }

            // The listener unregisters itself after routing home, so it acts on one success only;
            // the other callbacks do nothing and leave it registered.
            override fun success() {
                goHomePage(context)
                LoginStatusProvider.getInstance().unRegisterLoginListener(this)
            }

            override fun failured(context: Context?, bundle: Bundle?) {

            }

            override fun weedout() {

            }

            override fun isOnlyCallback(): Boolean {
                return false
            }
        })
    }
}
