// Stand-in for Weex's JSCallback (com.taobao.weex.bridge): the page's callback handed to a module
// method; invoke answers it once.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
