// Stand-in for the login SDK's call error (com.ali.user.mobile.exception): tells a system failure
// (network, server) from the login service's own refusal by the error code of a failed login.
package com.ali.user.mobile.exception;

public class RpcException extends RuntimeException {

    /** Codes 1..999 are system failures; the login service's own refusals use 1000 and up. */
    public static boolean isSystemError(int code) {
        return code > 0 && code < 1000;
    }
}
