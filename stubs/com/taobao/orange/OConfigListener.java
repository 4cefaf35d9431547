// Stand-in for the Orange remote-config SDK (com.taobao.orange): hears that a namespace changed,
// with "configVersion" and "fromCache" in args.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
