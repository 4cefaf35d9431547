// Stand-in for the TLog SDK's com.taobao.android.tlog.uploader.TLogUploader: the log uploader;
// there is no log server here, so it uploads nothing.
package com.taobao.android.tlog.uploader;

import com.taobao.tao.log.upload.LogUploader;

public class TLogUploader implements LogUploader {
}
