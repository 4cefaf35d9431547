/*
 * An after-filter for the mtop request pipeline that reads the response once a call has finished
 * and always lets the filter chain go on.
 */
package com.alibaba.mmc.ruyistore.common.core.mtop

import mtopsdk.framework.domain.MtopContext
import mtopsdk.framework.filter.IAfterFilter

class LogMtopApiErrorFilter : IAfterFilter {
    override fun getName(): String {
        return "LogMtopApiError"
    }

    override fun doAfter(mtopContext: MtopContext?): String {
        val mtopResponse = mtopContext?.mtopResponse
        mtopResponse?.let {
            it.isApiSuccess

        }
        return "CONTINUE"
    }
}
