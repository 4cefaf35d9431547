/*
 * Shared constant naming the login module.
 */
package com.alibaba.wireless.lst.common.utils

object Constants {
    const val MODULE_LOGIN = "Login"
}
