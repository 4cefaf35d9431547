/*
 * Runs one app-update check: a subclass supplies the update info through doCheckUpdate.
 * checkUpdate filters it by device model, and confirmUpdate validates it and picks the APK cache
 * path. The flow then moves to the main thread: an update dialog, a mobile-data check with an
 * optional warning dialog, a download with a progress dialog, and finally the install. All dialogs
 * are hosted on the activity that IghwLifeCycle reports as resumed. A static flag shared by every
 * instance keeps update dialogs from stacking.
 */
package com.tmall.campus.update.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.wireless.lst.common.utils.NetworkUtils;
import com.alibaba.wireless.lst.common.utils.Resource;
import com.tmall.campus.update.R;
import com.tmall.campus.update.UpdateManager;
import com.tmall.campus.update.download.TMDownloader;
import com.tmall.campus.update.ighwlifecycle.IghwLifeCycle;
import com.tmall.campus.update.ui.DialogUpdate;
import com.tmall.campus.update.utils.FileUtils;
import com.tmall.campus.update.utils.Strings;
import com.tmall.campus.update.utils.Utils;

import java.io.File;

/**
 * 检查更新抽象类
 */
abstract class AbsTask {

    private static final String TAG = "AbsTask";

    /**
     * Milliseconds to wait before building the update dialog.
     */
    private static final int DELAY_TIME = 500;

    /**
     * 用于显示升级弹窗，防止重复弹窗
     */
    private static volatile boolean isShowDialog = false;

    /**
     * Set by checkUpdate and read by confirmUpdate, so confirmUpdate sees the result of the latest
     * check.
     */
    private InfoMainUpdate infoMainUpdate;

    /**
     * 在主线程显示各弹窗
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These three are written by showDownloadProgressDialog and read by the update and hide
     * methods, all on the main thread through mainHandler.
     */
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView tvProgress;

    /**
     * 执行检查升级
     *
     * @return 是否检查升级中
     */
    final boolean checkUpdate() {
        // A null result means there is no update, and nothing is shown.
        infoMainUpdate = doCheckUpdate();
        if (null == infoMainUpdate) {
            return false;
        }
        String model = Build.MODEL;
        // Rejects only when both the target model and the device model are non-empty and differ
        // ignoring case; an empty target model matches every device.
        if (Strings.isNotEmpty(infoMainUpdate.targetModel)
                && Strings.isNotEmpty(model)
                && !Strings.equalsIgnoreCase(model, infoMainUpdate.targetModel)) {
            Log.e(getTAG(), "checkUpdate, model not match, model:" + model + "-targetModel:" + infoMainUpdate.targetModel);
            return false;
        }
        // The true returned here means a dialog was scheduled, not that one appeared or that the
        // update succeeded.
        return confirmUpdate();
    }

    /**
     * 验证升级对象是否合法，合法则显示升级弹窗
     */
    private boolean confirmUpdate() {
        if (null == infoMainUpdate) {
            return false;
        }

        String url = infoMainUpdate.downloadUrl;
        int size = infoMainUpdate.size;
        String md5 = infoMainUpdate.md5;
        String versionName = infoMainUpdate.version;
        int versionCode = infoMainUpdate.versionCode;
        String updateContent = infoMainUpdate.updateContent;
        Log.d(getTAG(), "confirmUpdate:" + size + "-" + versionName + "-" + md5 + "-" + url);
        // A URL is required, plus either a version name or a positive version code: an empty name
        // with versionCode 0 is rejected, while an empty name with versionCode 5 passes.
        if (Strings.isEmpty(url) || (Strings.isEmpty(versionName) && versionCode <= 0)) {
            return false;
        }
        String dirFile = Utils.getUpdateCacheDir("mainupdate");
        // An empty cache directory leaves nowhere to store the APK, so the check stops.
        if (TextUtils.isEmpty(dirFile)) {
            return false;
        }
        // The fixed file name lets a later run find the same file and install it straight away if
        // its MD5 still matches.
        final String path = dirFile + File.separator + "MainUpdate.apk";
        Log.d(getTAG(), "Download file path is " + path);

        // A forced update hides the cancel button, leaving confirm, or the D-pad centre key, as
        // the only way out.
        boolean isForce = infoMainUpdate.remindStrategy == 2; // 强制升级
        showUpdateDialog(path, isForce, versionName,updateContent, url, size, md5);
        return true;
    }

    /**
     * 显示升级弹窗
     *
     * @param path       存放路径
     * @param isForce    是否需要强制升级
     * @param versionStr 版本名称
     * @param url        下载url
     * @param size       大小
     * @param md5        验证码
     */
    private void showUpdateDialog(final String path, final boolean isForce, String versionStr, final String updateContent ,
                                  final String url, final int size, final String md5) {
        // The flag is static, so a dialog from any instance blocks this one; it is only set later,
        // inside the delayed runnable.
        if (isShowDialog) {
            Log.e(TAG, "Dialog is showing");
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no resumed activity, nothing is shown and the flag stays false, so a
                    // later check can try again.
                    Activity activity = IghwLifeCycle.getInstance().getCurrentResumeActivity();
                    if (activity != null) {
                        final DialogUpdate dialogUpdate = new DialogUpdate(IghwLifeCycle.getInstance().getCurrentResumeActivity(), R.style.AppUpdateDialog);
                        View contentView = dialogUpdate.createView(IghwLifeCycle.getInstance().getCurrentResumeActivity());
                        TextView content = (TextView) contentView.findViewById(R.id.update_content);
                        content.setMovementMethod(ScrollingMovementMethod.getInstance());
                        // Empty update text falls back to a generic new-version message.
                        if (!TextUtils.isEmpty(updateContent)){
                            content.setText(updateContent);
                        } else{
                            content.setText("有新版本可以升级啦！");
                        }

                        TextView cancel = (TextView) contentView.findViewById(R.id.update_cancel);
                        TextView confirm = (TextView) contentView.findViewById(R.id.update_confirm);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUpdate.dismiss();
                                // Confirm goes through the mobile-data check before downloading;
                                // it does not reset isShowDialog.
                                checkMobile(path, url, size, md5);
                            }
                        });
                        if (isForce) {
                            //强制更新
                            cancel.setVisibility(View.GONE);
                        } else {
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isShowDialog = false;
                                    dialogUpdate.dismiss();
                                }
                            });
                        }

                        // Back presses and outside touches cannot close the dialog, so only the
                        // buttons or the centre key end it.
                        dialogUpdate.setCanceledOnTouchOutside(false);
                        dialogUpdate.setCancelable(false);
                        dialogUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                Log.d(getTAG(), "keyCode:" + keyCode);
                                // 方向键中键直接安装
                                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                    isShowDialog = false;
                                    dialogUpdate.dismiss();
                                    // Installs at once when the cached file exists and its MD5
                                    // equals the expected one; otherwise it takes the same
                                    // network-check path as confirm. Returning false leaves the
                                    // key event unconsumed.
                                    if (FileUtils.exists(path) && md5 != null
                                            && md5.equals(FileUtils.getFileMD5(path))) {
                                        Utils.installApk(getTAG(), path);
                                    } else {
                                        checkMobile(path, url, size, md5);
                                    }
                                }
                                return false;
                            }
                        });
                        // The flag is set just before show, while the dialog is being built on the
                        // main thread.
                        isShowDialog = true;
                        UpdateManager.isFirstShowDialog = true;
                        // Focus starts on confirm, so a D-pad user can accept with one press.
                        confirm.requestFocus();
                        dialogUpdate.show();
                    } else {
                        Log.e(TAG, "ResumeActivity is null");
                    }
                } catch (Throwable e) {
                    // Any failure while building or showing the dialog clears the flag, so the
                    // next check can show the dialog again.
                    isShowDialog = false;
                    Log.e(TAG, e.getMessage());
                }
            }
        }, DELAY_TIME);
    }

    /**
     * 开始下载apk更新
     *
     * @param path 存放路径
     * @param url  下载url
     * @param size 大小
     * @param md5  验证码
     */
    private void downloadApk(final String path, String url, int size, String md5) {
        // A cached file is reused only when its MD5 matches. A mismatch, or a null md5, deletes it
        // so the download starts fresh.
        if (FileUtils.exists(path)) {
            if (md5 != null && md5.equals(FileUtils.getFileMD5(path))) {
                Utils.installApk(getTAG(), path);
                return;
            } else {// MD5不匹配删除文件
                Log.e(TAG, "url:" + url + ",path" + path);
                FileUtils.delete(path);
            }
        }
        // The progress dialog is posted to the main thread; if no activity is resumed, the
        // progress callbacks later find it null and do nothing.
        showDownloadProgressDialog();
        // Downloads into the same cache directory that confirmUpdate used for path.
        TMDownloader.getInstance().download(url, Utils.getUpdateCacheDir("mainupdate"), size, md5, new TMDownloader.TMDownloadListener() {
            @Override
            public void onDownloadProgress(int process) {
                updateDownloadProgress(process);
                Log.d(getTAG(), "onDownloadProgress process = " + process);
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                Log.e(getTAG(), "onDownloadError url = " + url
                        + ", errorCode = " + errorCode
                        + ", msg = " + msg);
                // An error only closes the progress dialog; there is no retry and no message to
                // the user.
                hideDownloadProgressDialog();
            }

            @Override
            public void onDownloadFinish(String url, final String localPath) {
                Log.d(getTAG(), "onDownloadFinish url = " + url);
                hideDownloadProgressDialog();
                // The library may save the file under another name, so it is renamed to the fixed
                // path that the install and later MD5 reuse depend on.
                if (!path.equals(localPath)) {
                    File file = new File(localPath);
                    file.renameTo(new File(path));
                }
                Utils.installApk(getTAG(), path);
            }

            @Override
            public void onBatchFinish(boolean isAllSucceed) {
            }
        });
    }

    private void showDownloadProgressDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = IghwLifeCycle.getInstance().getCurrentResumeActivity();
                    // A null activity throws here; the catch swallows it, and progressDialog stays
                    // null.
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                    tvProgress = (TextView) view.findViewById(R.id.tvProgress);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle("应用下载中...")
                            .setView(view)
                            .setCancelable(false);

                    progressDialog = builder.create();
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateDownloadProgress(final int process) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips updates that arrive before the dialog exists or after it has been hidden.
                if (progressDialog != null && progressBar != null && tvProgress != null) {
                    progressBar.setProgress(process);
                    // Shows, for example, "42" followed by the progress unit string.
                    tvProgress.setText("" + process + tvProgress.getResources().getString(R.string.progress_unit));
                }
            }
        });
    }

    private void hideDownloadProgressDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the reference makes later progress posts no-ops and lets show
                    // create a fresh dialog next time.
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * 判断移动网络
     */
    private void checkMobile(final String path, final String url, final int size, final String md5) {
        // On mobile data the user is asked first; on any other connection the download starts
        // directly.
        if (NetworkUtils.isMobileDataConnected()) {
            showIsMobileDialog(path, url, size, md5);
        } else {
            downloadApk(path, url, size, md5);
        }
    }

    /**
     * 是否使用移动网络下载
     *
     * @param path 存放路径
     * @param url  下载url
     * @param size 大小
     * @param md5  验证码
     */
    private void showIsMobileDialog(final String path, final String url, final int size, final String md5) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final DialogUpdate dialogUpdate = new DialogUpdate(IghwLifeCycle.getInstance().getCurrentResumeActivity(), R.style.AppUpdateDialog);
                View contentView = dialogUpdate.createView(IghwLifeCycle.getInstance().getCurrentResumeActivity());
                TextView content = (TextView) contentView.findViewById(R.id.update_content);
                TextView title = (TextView) contentView.findViewById(R.id.update_title);
                TextView cancel = (TextView) contentView.findViewById(R.id.update_cancel);
                TextView confirm = (TextView) contentView.findViewById(R.id.update_confirm);

                title.setText(Resource.getString(R.string.mobile_network_title));
                content.setText(Resource.getString(R.string.mobile_network_content));
                confirm.setText(Resource.getString(R.string.update_now));
                cancel.setText(Resource.getString(R.string.not_update));
                content.setMovementMethod(ScrollingMovementMethod.getInstance());

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUpdate.dismiss();
                        // Only confirm starts the download; cancel just closes the dialog and
                        // leaves isShowDialog as it was.
                        downloadApk(path, url, size, md5);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUpdate.dismiss();
                    }
                });
                dialogUpdate.setCanceledOnTouchOutside(false);
                dialogUpdate.setCancelable(false);
                dialogUpdate.show();
            }
        });
    }

    /**
     * Package-private so a subclass can supply its own log tag; some logs in this class use TAG
     * directly and ignore the override.
     */
    String getTAG() {
        return TAG;
    }

    /**
     * 查询升级信息
     *
     * @return 升级对象
     */
    abstract InfoMainUpdate doCheckUpdate();
}
