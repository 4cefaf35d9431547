/*
 * Holds fixed integer resource IDs for one string and one drawable. The private constructors keep
 * these holder classes from being instantiated.
 */
package com.alibaba.wireless.lst.net;

public final class R {
    private R() {}
    public static final class string {
        public static final int app_name = 2131755278;
        private string() {}
    }
    public static final class drawable {
        public static final int ic_launcher_background = 2131165735;
        private drawable() {}
    }
}
