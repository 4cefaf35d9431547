// Stand-in for the TLog SDK's com.taobao.android.tlog.message.TLogMessage: the message channel
// for remote log commands; there is no server here, so it carries none.
package com.taobao.android.tlog.message;

import com.taobao.tao.log.message.MessageSender;

public class TLogMessage implements MessageSender {
}
