// Stand-in for the TLog SDK's message channel (com.taobao.android.tlog.message.TLogMessage), plain:
// there is no log server to take commands from.
package com.taobao.android.tlog.message;

import com.taobao.tao.log.message.MessageSender;

public class TLogMessage implements MessageSender {
}
