/*
 * A router action that also supplies the rule deciding which URLs it handles.
 */
package com.alibaba.wireless.lst.common.router

import com.alibaba.wireless.lst.router.base.IRouterAction
import com.alibaba.wireless.lst.router.model.MatchRuleEntry

interface NavTarget : IRouterAction {
    fun getMatchRuleEntry(): MatchRuleEntry
}
