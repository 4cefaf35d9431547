// Stand-in for the TLog SDK's com.taobao.tao.log.upload.LogUploader: the type of the log uploader
// that TLogInitializer is handed.
package com.taobao.tao.log.upload;

public interface LogUploader {
}
