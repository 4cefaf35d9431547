/*
 * Receives callbacks from the push channel through TaoBaseService. Only binding and incoming data
 * do anything, and both just write a debug log line. The unbind, send and response callbacks are
 * empty.
 */
package com.alibaba.mmc.ruyistore.common.core.accsService;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.TLog;

import java.io.UnsupportedEncodingException;

public class AliCallBackService extends TaoBaseService {

	@Override
	public void onBind(String s, int i, ExtraInfo extraInfo) {
		TLog.logd("Service", "AliCallBackService", "onBind s=" + s + " i=" + i + " extraInfo=" + extraInfo);
	}

	@Override
	public void onUnbind(String s, int i, ExtraInfo extraInfo) {

	}

	@Override
	public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {

	}

	@Override
	public void onData(String s, String s1, String s2, byte[] bytes, ExtraInfo extraInfo) {
		String msg = null;
		try {
			// Decodes the payload as UTF-8. If the charset were rejected, msg stays null and the
			// log line prints null rather than failing.
			msg = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		TLog.logd("Service", "AliCallBackService", "onData s=" + s + " s1=" + s1 + " bytes=" + bytes + " msg=" + msg);
	}

	@Override
	public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

	}
}
