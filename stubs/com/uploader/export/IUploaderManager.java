// Stand-in for the uploader SDK (com.uploader.export): starts uploads once initialized.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

public interface IUploaderManager {
    boolean initialize(Context context, IUploaderDependency dependency);

    /**
     * False when the manager is not initialized; otherwise the listener hears the upload, on the
     * handler's thread if one is given, else on an uploader thread.
     */
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);
}
