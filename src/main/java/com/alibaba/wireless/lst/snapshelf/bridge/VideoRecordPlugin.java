/*
 * Bridges web page calls to native media capture for a WindVane web view. The "recordVideo" action
 * opens a native recording page, while "album" shows a bottom dialog to pick an image or a video,
 * asks for storage permission where the host allows it, and opens the system picker.
 * onActivityResult then either uploads the picked file behind a progress dialog or reads the
 * recording page's result extras, and both paths send url, ossKey and type back to JavaScript. The
 * callback and mediaKind fields are overwritten on each execute call, so results go to the most
 * recent caller.
 */
package com.alibaba.wireless.lst.snapshelf.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.snapshelf.router.Nav;
import com.alibaba.wireless.lst.snapshelf.upload.Uploader;
import com.alibaba.wireless.lst.snapshelf.util.FileUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.orange.OrangeConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import rx.Observer;

public class VideoRecordPlugin extends WVApiPlugin {
    private static final String suffix = "video_record";
    private static String DEFAULT_IMAGE_MIMYTYPE = "jpeg,jpg,png,gif";
    private static String DEFAULT_VIDEO_MIMYTYPE = "mp4";
    /**
     * Both lists are read once, at class load, from the "lst_online_switch" namespace under keys
     * such as "video_record_imageMimeType", and fall back to the defaults; they hold
     * comma-separated file extensions, not MIME types.
     */
    private static String imageMimeType = OrangeConfig.getInstance().getConfig("lst_online_switch", String.format("%s_imageMimeType", suffix), DEFAULT_IMAGE_MIMYTYPE);
    private static String videoMimeType = OrangeConfig.getInstance().getConfig("lst_online_switch", String.format("%s_videoMimeType", suffix), DEFAULT_VIDEO_MIMYTYPE);
    /**
     * onActivityResult never compares against this code: any OK result whose request code is not
     * 66 is treated as a recording result.
     */
    private static final int START_VIDEO_RECORD = 2313;
    /**
     * Replaced on every execute call, so upload and recording results are delivered to whichever
     * call came last.
     */
    private WVCallBackContext callback;
    /**
     * Reset to null per call and set only after an album dialog choice; getFileType uses it as the
     * last fallback.
     */
    private String mediaKind;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        this.callback = callbackContext;
        mediaKind = null;
        if (TextUtils.equals("recordVideo", action)) {
            if (WindvaneUtil.getHost(callbackContext.getWebview()) != null) {
                // When no host activity is found, nothing opens and JavaScript gets no callback.
                Nav.to(WindvaneUtil.getHost(callbackContext.getWebview()), "router://native.m.1688.com/page/videoRecord", true, START_VIDEO_RECORD);
            }
        } else if (TextUtils.equals("album", action)) {
            LstTracker.newCustomEvent("Page_LSTVideo_Record").control("uploadFromAlbum").send();
            final Activity activity = WindvaneUtil.getHost(callbackContext.getWebview());
            if (activity == null) {
                // Reports the action as handled even though no dialog was shown.
                return true;
            }
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_NoActionBar);
            final View view = LayoutInflater.from(activity).inflate(R.layout.chose_mime_type, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 100)));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            if (dialog.getWindow() != null) {
                // Overrides the 100dp height set above to wrap content and pins the window to the
                // bottom, making the dialog a bottom sheet.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            view.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    prepareStartPickActivity(callbackContext, activity, "image/*");
                    // Set after launching the picker; the pick result arrives asynchronously, so
                    // getFileType sees the value.
                    mediaKind = "image";
                }
            });
            view.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    prepareStartPickActivity(callbackContext, activity, "video/*");
                    mediaKind = "video";
                }
            });
            dialog.show();
        }
        // Every action, including unrecognized ones, reports as handled.
        return true;
    }

    /**
     * RxPermissions needs a FragmentActivity, so other hosts go straight to the picker without a
     * permission request.
     */
    private void prepareStartPickActivity(final WVCallBackContext callbackContext, final Activity activity, final String mimeType) {
        if (activity instanceof FragmentActivity) {
            new RxPermissions((FragmentActivity) activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                startPickActivity(activity, mimeType);
                            } else {
                                // Only shows a toast asking the user to enable storage permission;
                                // JavaScript gets no callback.
                                Toast.makeText(activity, "请开启存储权限", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            startPickActivity(activity, mimeType);
        }
    }

    private void startPickActivity(Activity activity, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(mimeType);
        // Request code 66 is the one onActivityResult matches for picker results.
        activity.startActivityForResult(intent, 66);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each early return below ends the flow silently, without notifying JavaScript.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            Activity activity = WindvaneUtil.getHost(callback.getWebview());
            if (activity == null) {
                return;
            }
            String path = FileUtil.getFilePathFromUri(uri, activity);
            if (path == null) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            // The limit is 1,000,000,000 bytes; a larger file only shows a "file too big" toast.
            if (file.length() >= 1000000000) {
                Toast.makeText(activity, "文件太大了", Toast.LENGTH_LONG).show();
                return;
            }
            if (path != null) {
                final String fileType = getFileType(activity, uri, path);
                final View view = LayoutInflater.from(activity).inflate(R.layout.upload_progress, null);
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(view);
                dialog.show();
                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_h);
                // The upload emits Integer progress values and then a Pair of url and key, so
                // onNext tells them apart by type.
                Uploader.uploadWithProgress(path, "lst_scanbuy", fileType).subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // JavaScript receives an error only when the upload fails.
                        callback.error();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Integer) {
                            progressBar.setProgress((Integer) o);
                        } else {
                            Pair<String, String> result = (Pair<String, String>) o;
                            String url = result.first;
                            String ossKey = result.second;
                            // Anything not found in the image list is reported as video, e.g.
                            // "webp".
                            String type = isImageType(fileType) ? "image" : "video";
                            callbackToJS(url, ossKey, type);
                        }
                    }
                });
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The recording page returns ossKey, url and type as extras, and they are passed to
            // JavaScript unchanged; a cancelled result with any request code does nothing.
            super.onActivityResult(requestCode, resultCode, data);
            final String ossKey = data.getStringExtra("ossKey");
            final String url = data.getStringExtra("url");
            final String type = data.getStringExtra("type");
            callbackToJS(url, ossKey, type);
        }
    }

    /**
     * Returns a file extension, trying the content type first, then the path, then mediaKind.
     * Example: a resolver type of "video/mp4" gives "mp4"; with no type, "/sdcard/a.png" gives
     * "png"; if both yield nothing, a video pick gives "mp4" and anything else gives "jpg".
     */
    private String getFileType(Activity activity, Uri uri, String path) {
        ContentResolver contentResolver = activity.getContentResolver();
        String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
        if (type == null) {
            type = MimeTypeMap.getFileExtensionFromUrl(path);
        }
        // getFileExtensionFromUrl may return an empty string rather than null, hence the emptiness
        // check.
        if (TextUtils.isEmpty(type)) {
            if (TextUtils.equals(mediaKind, "video")) {
                type = DEFAULT_VIDEO_MIMYTYPE;
            } else {
                type = "jpg";
            }
        }
        return type;
    }

    private boolean isImageType(String fileType) {
        // A substring test on the comma list: "png" matches "jpeg,jpg,png,gif", and "mp4" does
        // not.
        return imageMimeType.contains(fileType);
    }

    /**
     * The same payload goes to the tracking event and, through the shared callback, to JavaScript
     * as a success.
     */
    private void callbackToJS(String url, String ossKey, String type) {
        JSONObject data = new JSONObject();
        data.put("ossKey", ossKey);
        data.put("url", url);
        data.put("type", type);
        LstTracker.newCustomEvent("Page_LSTVideo_Record")
                .control("callbackToJs")
                .property("ossKey", ossKey)
                .property("url", url)
                .property("type", type)
                .send();
        WindvaneUtil.success(callback, data);
    }

    private int dp2px(Activity activity, int dp) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The cast truncates: density 2.75 times 100 dp gives 275 px.
        return (int) (dm.density * dp);
    }

}
