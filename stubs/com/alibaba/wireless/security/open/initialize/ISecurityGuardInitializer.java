// Stand-in for the security SDK (com.alibaba.wireless.security.open.initialize): its initializer;
// initialize returns 0 on success.
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

public interface ISecurityGuardInitializer {
    int initialize(Context context);

    boolean isInitialized();
}
