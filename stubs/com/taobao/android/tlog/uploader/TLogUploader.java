// Stand-in for the TLog SDK's log uploader (com.taobao.android.tlog.uploader.TLogUploader), plain:
// there is no log server to upload to.
package com.taobao.android.tlog.uploader;

import com.taobao.tao.log.upload.LogUploader;

public class TLogUploader implements LogUploader {
}
