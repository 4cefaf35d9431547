// Stand-in for the UT analytics SDK's com.ut.mini.UTHitBuilders: builders of the hit maps that
// UTTracker.send takes. A hit holds PAGE, EVENTID, ARG1, ARG2, ARG3 (those that are set) and the
// hit's properties under their own keys.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static final String FIELD_PAGE = "PAGE";
    public static final String FIELD_EVENTID = "EVENTID";
    public static final String FIELD_ARG1 = "ARG1";
    public static final String FIELD_ARG2 = "ARG2";
    public static final String FIELD_ARG3 = "ARG3";
    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CLICK = 2101;
    public static final int EVENT_EXPOSE = 2201;
    public static final int EVENT_CUSTOM = 19999;

    public static class UTHitBuilder {
        private final Map<String, String> properties = new HashMap<>();
        private final Map<String, String> fields = new HashMap<>();

        UTHitBuilder(String page, int eventId, String arg1, String arg2, String arg3) {
            field(FIELD_PAGE, page);
            field(FIELD_EVENTID, String.valueOf(eventId));
            field(FIELD_ARG1, arg1);
            field(FIELD_ARG2, arg2);
            field(FIELD_ARG3, arg3);
        }

        final void field(String key, String value) {
            if (value != null) {
                fields.put(key, value);
            } else {
                fields.remove(key);
            }
        }

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null && value != null) {
                properties.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(properties);
            hit.putAll(fields);
            return hit;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            super(pageName, EVENT_CLICK, controlName, null, null);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            super(null, EVENT_CUSTOM, eventLabel, null, null);
        }

        public UTCustomHitBuilder setEventPage(String pageName) {
            field(FIELD_PAGE, pageName);
            return this;
        }
    }

    public static class UTOriginalCustomHitBuilder extends UTHitBuilder {
        public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
                                          Map<String, String> properties) {
            super(pageName, eventId, arg1, arg2, arg3);
            setProperties(properties);
        }
    }
}
