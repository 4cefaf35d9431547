// Stand-in for the ANet network SDK's settings (anetwork.channel.http.NetworkSdkSetting): the
// application context, taken from the process's application.
package anetwork.channel.http;

import android.content.Context;

import com.alibaba.wireless.lst.common.utils.AppInfo;

public class NetworkSdkSetting {
    public static Context getContext() {
        return AppInfo.application();
    }
}
