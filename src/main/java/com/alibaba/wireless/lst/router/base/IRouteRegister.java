package com.alibaba.wireless.lst.router.base;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import java.util.HashMap;

/**
 * Adds a module's page entries to the router's table.
 */
public interface IRouteRegister {
    void register(HashMap<MatchRuleEntry, IRouterAction> map);
}
