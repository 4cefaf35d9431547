// Stand-in for WindVane's WVBase: WindVane's built-in "Base" plugin. This build's stand-in knows no
// actions of its own; the program's BaseExtPlugin adds its actions in front of it.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBase extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
