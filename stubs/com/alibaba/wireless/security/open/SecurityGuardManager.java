// Stand-in for the security SDK (com.alibaba.wireless.security.open.SecurityGuardManager), plain:
// it only records that the app initialized it.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.initialize.ISecurityGuardInitializer;

public class SecurityGuardManager {
    private static final Initializer sInitializer = new Initializer();

    public static ISecurityGuardInitializer getInitializer() {
        return sInitializer;
    }

    private static class Initializer implements ISecurityGuardInitializer {
        private volatile Context mContext;

        @Override
        public int initialize(Context context) {
            mContext = context.getApplicationContext();
            return 0;
        }

        @Override
        public boolean isInitialized() {
            return mContext != null;
        }
    }
}
