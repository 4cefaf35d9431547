package com.alibaba.wireless.lst.router.base;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

/**
 * Decides whether a url belongs to the rule that holds this check.
 */
public interface Matchable {
    boolean matchable(String url, MatchRuleEntry matchRuleEntry);
}
