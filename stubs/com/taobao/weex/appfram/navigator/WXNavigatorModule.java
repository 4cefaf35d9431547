// Stand-in for Weex's built-in navigator module (com.taobao.weex.appfram.navigator); hosts
// subclass it to open pages their own way.
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {
}
