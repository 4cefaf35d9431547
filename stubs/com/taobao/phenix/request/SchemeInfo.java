// Stand-in for the Phenix image library's url schemes (com.taobao.phenix.request.SchemeInfo).
package com.taobao.phenix.request;

import android.net.Uri;

import java.io.File;

public class SchemeInfo {
    /** A local file path as a file: url. */
    public static String wrapFile(String path) {
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }
}
