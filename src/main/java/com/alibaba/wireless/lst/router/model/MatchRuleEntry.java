package com.alibaba.wireless.lst.router.model;

import com.alibaba.wireless.lst.router.base.Matchable;

/**
 * The key of a page entry: the check that tells whether a url goes to the entry's action.
 */
public class MatchRuleEntry {

    private final Matchable matchAction;

    private MatchRuleEntry(Matchable matchAction) {
        this.matchAction = matchAction;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean match(String url) {
        return matchAction != null && matchAction.matchable(url, this);
    }

    public static class Builder {
        private Matchable matchAction;

        public Builder matchAction(Matchable matchAction) {
            this.matchAction = matchAction;
            return this;
        }

        public MatchRuleEntry build() {
            return new MatchRuleEntry(matchAction);
        }
    }
}
