// Stand-in for the TLog SDK's com.taobao.tao.log.message.MessageSender: the type of the message
// channel that TLogInitializer is handed.
package com.taobao.tao.log.message;

public interface MessageSender {
}
