/*
 * A startup job that calls AccsHelper.initAccs and then AccsHelper.initAgooAssist, in that order.
 */
package com.tmall.campus.agoo

import android.app.Application
import com.alibaba.wireless.lst.initengine.job.IJob
import com.alibaba.mmc.ruyistore.common.core.tools.AccsHelper

class AccsJob: IJob {

    override fun start(application: Application?) {
        AccsHelper.initAccs()
        AccsHelper.initAgooAssist()
    }
}
