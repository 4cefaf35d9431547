/*
 * Resolves where update downloads are cached and asks the system installer to open a downloaded
 * APK. getUpdateCacheDir appends a file name to the directory picked by getDownloadCacheDirectory,
 * which prefers the external cache and falls back to the internal one. installApk exposes the file
 * through a FileProvider URI and, on any failure, shows a toast posted to the main thread.
 */
package com.tmall.campus.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.android.common.ServiceProxyFactory;

import java.io.File;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Bound to the main looper so the failure toast can be shown even when installApk is called
     * from a background thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getUpdateCacheDir(String fileName) {
        String dir = getDownloadCacheDirectory(ServiceProxyFactory.getProxy().getApplicationContext());
        // No usable cache directory yields "" instead of a bare file name.
        if (TextUtils.isEmpty(dir)) {
            return "";
        } else {
            return dir + File.separator + fileName;
        }
    }

    public static void installApk(String appUpdateVersion, final String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                Log.e("UPDATE", "install apk not exist");
                return;
            }
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".update"; if no FileProvider with that
            // authority is declared, this throws and the catch shows the toast.
            Uri uri = FileProvider.getUriForFile(ServiceProxyFactory.getProxy().getApplicationContext(),
                    ServiceProxyFactory.getProxy().getApplicationContext().getPackageName() + ".update",
                    file);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");

            // Replaces the ACTION_VIEW set above, so the intent is sent as ACTION_INSTALL_PACKAGE.
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);

            ServiceProxyFactory.getProxy().getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            // A null path also lands here, because new File(null) throws NullPointerException.
            Log.e("UPDATE", path == null ? "Path is empty " : path);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ServiceProxyFactory.getProxy().getApplicationContext(), "升级失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private static String getDownloadCacheDirectory(Context context) {
        File file = null;
        if (FileUtils.isSdcardExit()) {
            file = context.getExternalCacheDir(); // 获取系统管理的sd卡缓存文件
        }
        // getExternalCacheDir can return null when external storage is unavailable.
        if (file == null || !file.exists()) {
            file = context.getCacheDir(); // 获取系统管理的内部存储缓存文件
        }
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }
}
