/*
 * Callback contract for login success, login failure and logout events.
 */
package com.tmall.campus.agoo.tools

interface LoginListener {

    /**
     * 登录成功
     */
    fun onLoginSuc()

    /**
     * 登录失败
     */
    fun onLoginFail()

    /**
     * 登出
     */
    fun onLogout()
}
