// Stand-in for the Orange remote-config SDK (com.taobao.orange): its constants.
package com.taobao.orange;

public class OConstant {
    public enum ENV { ONLINE, PREPARE, TEST }
}
