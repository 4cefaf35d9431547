// Stand-in for MTOP's DeviceIDManager: the gateway's id of this device, here the device's UTDID,
// delivered as a finished Future.
package mtopsdk.mtop.deviceid;

import android.content.Context;

import com.ut.device.UTDevice;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DeviceIDManager {
    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    public Future<String> getDeviceID(final Context context, String appKey) {
        FutureTask<String> task = new FutureTask<>(() -> UTDevice.getUtdid(context));
        task.run();
        return task;
    }
}
