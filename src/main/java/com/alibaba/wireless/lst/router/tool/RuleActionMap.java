package com.alibaba.wireless.lst.router.tool;

import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The router's page table. Entries keep the order they were added in, which is the order the
 * parser tries them.
 */
public class RuleActionMap {

    private final LinkedHashMap<MatchRuleEntry, IRouterAction> map = new LinkedHashMap<>();

    public synchronized void put(MatchRuleEntry entry, IRouterAction action) {
        map.put(entry, action);
    }

    public synchronized void addAll(Map<MatchRuleEntry, IRouterAction> entries) {
        map.putAll(entries);
    }

    synchronized List<Map.Entry<MatchRuleEntry, IRouterAction>> entries() {
        return new ArrayList<>(map.entrySet());
    }
}
