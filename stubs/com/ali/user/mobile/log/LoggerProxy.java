// Stand-in for the login SDK's logger hook (com.ali.user.mobile.log): the program routes the SDK's
// log lines to its own log through this.
package com.ali.user.mobile.log;

public interface LoggerProxy {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable e);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable e);
}
