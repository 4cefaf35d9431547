// Stand-in for the UTDID SDK's com.ta.utdid2.device.UTDevice: the same device id as the UT
// stand-in's com.ut.device.UTDevice.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.ut.device.UTDevice.getUtdid(context);
    }
}
