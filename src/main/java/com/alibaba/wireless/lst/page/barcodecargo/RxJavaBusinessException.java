package com.alibaba.wireless.lst.page.barcodecargo;

/**
 * Checked throwable carrying only a message; it extends Throwable directly.
 */
public class RxJavaBusinessException extends Throwable {
    public RxJavaBusinessException (String message) {
        super(message);
    }
}
