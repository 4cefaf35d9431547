// Stand-in for Weex's IActivityNavBarSetter: a host's own handling of navigator calls; push returns
// true when the host took the call.
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
    boolean push(String param);
}
