// Stand-in for the upload (OSS) server: an in-process replacement that stores each uploaded file
// under an object key made from its biz type, content and type, and refuses the biz types a run
// or a test marks as refused.
package com.uploader.server;

import com.taobao.orange.util.MD5Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadServer {
    public static final String HOST = "https://uploader.example/";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String[]> REFUSED = new ConcurrentHashMap<>();

    private UploadServer() {
    }

    public static final class Stored {
        public final String objectKey;
        public final String url;

        Stored(String objectKey) {
            this.objectKey = objectKey;
            this.url = HOST + objectKey;
        }
    }

    public static final class Refused extends Exception {
        public final String code;

        Refused(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** Uploads of this biz type fail with this code and message from now on. */
    public static void refuse(String bizType, String code, String info) {
        REFUSED.put(bizType, new String[]{code, info});
    }

    public static void reset() {
        FILES.clear();
        REFUSED.clear();
    }

    /** The stored bytes of a URL this server handed out, or null. */
    public static byte[] file(String url) {
        return url != null && url.startsWith(HOST) ? FILES.get(url.substring(HOST.length())) : null;
    }

    public static Stored receive(String appKey, String bizType, String fileType, byte[] bytes,
                                 Map<String, String> metaInfo) throws Refused {
        if (appKey == null || appKey.isEmpty()) {
            throw new Refused("400", "no app key for this environment");
        }
        if (bizType == null || bizType.isEmpty()) {
            throw new Refused("400", "no biz type");
        }
        String[] refused = REFUSED.get(bizType);
        if (refused != null) {
            throw new Refused(refused[0], refused[1]);
        }
        if (bytes.length == 0) {
            throw new Refused("400", "empty file");
        }
        String objectKey = bizType + "/" + MD5Util.md5(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1))
                + (fileType == null || fileType.isEmpty() ? "" : "." + fileType);
        FILES.put(objectKey, bytes.clone());
        return new Stored(objectKey);
    }
}
