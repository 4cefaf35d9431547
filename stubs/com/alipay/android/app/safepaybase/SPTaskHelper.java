// Stand-in for the Alipay safepay base SDK's SPTaskHelper: its shared I/O thread pool.
package com.alipay.android.app.safepaybase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SPTaskHelper {
    public static final ExecutorService ioExecutor = Executors.newCachedThreadPool();
}
