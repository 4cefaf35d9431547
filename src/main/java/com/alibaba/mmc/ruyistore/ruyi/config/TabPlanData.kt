package com.alibaba.mmc.ruyistore.ruyi.config

import com.alibaba.fastjson.annotation.JSONField

/**
 * Description:自定义Tab配置
 * +-- TabPlanData//TabPlan对象
 *      |-- TabModel//Tab对象
 */
data class TabPlanData(
    @JSONField(name = "tabsForChannel") var tabsForChannel:MutableList<TabModel>,
    @JSONField(name = "tabsForStore") var tabsForStore:MutableList<TabModel>
)
