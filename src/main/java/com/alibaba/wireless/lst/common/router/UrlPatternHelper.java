package com.alibaba.wireless.lst.common.router;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Finds the route config rule for a url.
 */
public class UrlPatternHelper {

    private UrlPatternHelper() {
    }

    /**
     * The first rule, in config order, whose pattern is found in the url; null when none is.
     * A rule whose pattern is not a valid regular expression is passed over.
     */
    public static NavUri getUrlRuleWithUrl(String url, Map<String, NavUri> rules) {
        if (url == null || rules == null) {
            return null;
        }
        for (NavUri rule : rules.values()) {
            if (rule == null || rule.getUri() == null || rule.getComponentName() == null) {
                continue;
            }
            try {
                if (Pattern.compile(rule.getUri()).matcher(url).find()) {
                    return rule;
                }
            } catch (PatternSyntaxException e) {
                // not a rule that can match
            }
        }
        return null;
    }
}
