// Stand-in for the uploader SDK (com.uploader.export): one file to upload.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getFilePath();

    String getFileType();

    String getBizType();

    Map<String, String> getMetaInfo();
}
