// Stand-in for the PopLayer SDK: the page event that triggers a pop-up (its URI).
package com.alibaba.poplayer.trigger;

import android.text.TextUtils;

public class Event {
    public final String uri;

    public Event(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Event && TextUtils.equals(uri, ((Event) other).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }
}
