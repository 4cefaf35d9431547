// Stand-in for the Orange remote-config SDK (com.taobao.orange): hears that a namespace changed.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
