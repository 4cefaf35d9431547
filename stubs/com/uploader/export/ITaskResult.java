// Stand-in for the uploader SDK (com.uploader.export): what a finished upload hands back.
package com.uploader.export;

import java.util.Map;

public interface ITaskResult {
    String getFileUrl();

    String getBizResult();

    Map<String, String> getResult();
}
