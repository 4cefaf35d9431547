// Stand-in for the TLog SDK's com.taobao.tao.log.TLogInitializer: init() sets the level below which
// TLog drops lines. The upload and message settings are kept; nothing is sent anywhere.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.tao.log.message.MessageSender;
import com.taobao.tao.log.upload.LogUploader;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();
    private LogLevel pendingLevel = LogLevel.V;
    private LogUploader logUploader;
    private MessageSender messageSender;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Only the level is kept. The context, name prefix, log directory, app key and version are
     * ignored, as are the arguments of the setters below.
     */
    public TLogInitializer builder(Context context, LogLevel level, String namePrefix, String logDir,
                                   String appKey, String appVersion) {
        pendingLevel = level;
        return this;
    }

    public TLogInitializer setApplication(Application application) { return this; }
    public TLogInitializer setSecurityKey(String securityKey) { return this; }
    public TLogInitializer changeRsaPublishKey(String rsaPublicKey) { return this; }
    public TLogInitializer setUserNick(String userNick) { return this; }
    public TLogInitializer setUtdid(String utdid) { return this; }
    public TLogInitializer setProcessName(String processName) { return this; }
    public TLogInitializer setPackageName(String packageName) { return this; }

    public void init() {
        TLog.level = pendingLevel;
    }

    public void setLogUploader(LogUploader uploader) {
        logUploader = uploader;
    }

    public void setMessageSender(MessageSender sender) {
        messageSender = sender;
    }
}
