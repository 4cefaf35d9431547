/*
 * Decides whether init work may run in the current process. ALL accepts any process, and MAIN
 * accepts only the process named after the package. Both accept when no process name can be found.
 */
package com.alibaba.wireless.lst.initengine.process;

import android.content.Context;
import android.text.TextUtils;

public interface ProcessSelector {

    boolean filter(Context context);

    public static enum Process implements ProcessSelector {
        ALL,
        MAIN;

        @Override
        public boolean filter(Context context) {
            boolean isOk = true;
            String processName = ProcessUtil.getCurrProcessName(context);
            if (TextUtils.isEmpty(processName)) {
                return true;
            }
            switch (this) {
                case ALL:
                    break;
                case MAIN:
                    if (!TextUtils.isEmpty(processName)) {
                        // An exact match is required, so a process named "<package>:push" fails
                        // MAIN.
                        isOk = processName.equals(context.getPackageName());
                    }
                    break;
            }

            return isOk;
        }
    }

}
