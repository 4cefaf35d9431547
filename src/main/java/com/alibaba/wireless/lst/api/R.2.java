/*
 * Holds integer resource ids grouped by type in nested classes with private constructors, one
 * drawable and one string.
 */
package com.alibaba.wireless.lst.api;

public final class R {
    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background = 0x7f070227;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f10010e;
    }

    private R() {
    }
}
