// Stand-in for the ACCS push SDK's checked exception (com.taobao.accs.AccsException).
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
