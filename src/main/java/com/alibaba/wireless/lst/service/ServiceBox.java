/*
 * Holds one service instance with its lifecycle state and descriptive names; state starts at 0,
 * below every ServiceState value.
 */
package com.alibaba.wireless.lst.service;

class ServiceBox {
    public IService service;
    public int state = 0;
    public String className;
    public String alias;
    public String bootExecutorName;
    public String bootEvent;

    public static class ServiceState {
        public static int CREATED = 1;
        public static int INITIALIZED = CREATED + 1;
        public static int DESTROYED = INITIALIZED + 1;
    }
}
