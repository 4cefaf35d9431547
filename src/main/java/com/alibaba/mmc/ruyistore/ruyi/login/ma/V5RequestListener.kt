package com.alibaba.mmc.ruyistore.ruyi.login.ma

/**
 * Answers one MTOP request: progress while it runs, then its data (null when the request failed),
 * on the thread the network answers on.
 */
interface V5RequestListener<T> {
    fun onUIProgress(apicontext: Any, desc: String, size: Int, total: Int)

    fun onUIDataArrive(apicontext: Any?, res: T?)
}
