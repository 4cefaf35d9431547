// Stand-in for WindVane's WVCamera plugin: "takePhoto" takes a photo with the system camera or picks
// one from the album (params.mode "camera" or "photo", else a popup offers both), stores it in
// WindVane's image cache and answers {url, localPath}; with params.type "1" it then uploads it
// through the upload service the host names (uploadServiceClass), by default WVDefaultUploadService.
// This WindVane refuses multiple selection (params.mutipleSelection "1") with an error; a multiple
// result handed in as "fileList" (4003) is answered as images, or with type "1" each file uploaded.
// "confirmUploadPhoto" uploads the photo params name by localPath or file url.
package android.taobao.windvane.jsbridge.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.view.PopupWindowController;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WVCamera extends WVApiPlugin {
    private static final int REQUEST_CAMERA = 4001;
    private static final int REQUEST_ALBUM = 4002;
    private static final int REQUEST_MULTIPLE = 4003;
    private static final String TAKE_PHOTO = "拍照";
    private static final String FROM_ALBUM = "从相册选择";

    public static class UploadParams {
        public String filePath;
        public String localUrl;
        public String mutipleSelection;
        public String params;
    }

    private WVUploadService uploadService;
    private String uploadServiceClass = WVDefaultUploadService.class.getName();
    private WVCallBackContext mCallback;
    private String mParams;
    private PopupWindowController mPopup;

    /** What a tap on a popup entry (tagged with its text) does. */
    protected View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPopup != null) {
                mPopup.hide();
            }
            if (TAKE_PHOTO.equals(v.getTag())) {
                start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else if (FROM_ALBUM.equals(v.getTag())) {
                start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            }
        }
    };

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("takePhoto".equals(action)) {
            takePhoto(callback, params);
            return true;
        } else if ("confirmUploadPhoto".equals(action)) {
            confirmUploadPhoto(callback, params);
            return true;
        }
        return false;
    }

    public synchronized void takePhoto(WVCallBackContext callback, String params) {
        mCallback = callback;
        mParams = params;
        String mode = param("mode");
        if ("1".equals(param("mutipleSelection"))) {
            WVResult result = new WVResult();
            result.addData("msg", "mutipleSelection only support in taobao!");
            callback.error(result);
        } else if ("camera".equals(mode)) {
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if ("photo".equals(mode)) {
            start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } else {
            // a web view without a view of its own (a Weex page's) leaves the context's window
            View anchor = mWebView == null ? null : mWebView.getView();
            if (anchor == null && mContext instanceof Activity) {
                anchor = ((Activity) mContext).getWindow().getDecorView();
            }
            mPopup = new PopupWindowController(mContext, anchor, new String[]{TAKE_PHOTO, FROM_ALBUM}, popupClickListener);
            mPopup.show();
        }
    }

    private void confirmUploadPhoto(WVCallBackContext callback, String params) {
        mCallback = callback;
        mParams = params;
        String path = param("localPath");
        String url = param("url");
        if (path == null && url != null && "file".equals(Uri.parse(url).getScheme())) {
            path = Uri.parse(url).getPath();
        }
        if (path == null || !new File(path).canRead()) {
            WVResult result = new WVResult();
            result.addData("msg", "no photo to upload: " + (path == null ? url : path));
            callback.error(result);
            return;
        }
        upload(uploadParams(new File(path)));
    }

    private UploadParams uploadParams(File file) {
        UploadParams upload = new UploadParams();
        upload.filePath = file.getPath();
        upload.localUrl = Uri.fromFile(file).toString();
        upload.mutipleSelection = param("mutipleSelection");
        upload.params = mParams;
        return upload;
    }

    /** Uploads through the named upload service, failing when it can't be made. */
    protected void upload(UploadParams params) {
        try {
            if (uploadService == null && uploadServiceClass != null) {
                uploadService = (WVUploadService) Class.forName(uploadServiceClass).getDeclaredConstructor().newInstance();
                uploadService.initialize(mContext, mWebView);
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            uploadService = null;
        }
        if (uploadService != null) {
            uploadService.doUpload(params, mCallback);
        } else {
            WVResult result = new WVResult();
            result.addData("msg", "no upload service");
            mCallback.error(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mCallback == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_MULTIPLE)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            WVResult result = new WVResult();
            result.addData("msg", "CANCELED_BY_USER");
            mCallback.error(result);
            return;
        }
        try {
            if (requestCode == REQUEST_MULTIPLE) {
                ArrayList<String> files = intent.getStringArrayListExtra("fileList");
                if ("1".equals(param("type"))) {
                    for (int i = 0; files != null && i < files.size(); i++) {
                        upload(uploadParams(new File(files.get(i))));
                    }
                    return;
                }
                JSONArray images = new JSONArray();
                for (int i = 0; files != null && i < files.size(); i++) {
                    images.put(new JSONObject().put("localPath", files.get(i)).put("url", Uri.fromFile(new File(files.get(i))).toString()));
                }
                WVResult result = new WVResult();
                result.addData("images", images);
                mCallback.success(result);
                return;
            }
            File file = requestCode == REQUEST_CAMERA ? saveThumbnail(intent) : copyPicked(intent.getData());
            String localUrl = Uri.fromFile(file).toString();
            WVResult result = new WVResult();
            result.addData("url", localUrl);
            result.addData("localPath", file.getPath());
            if ("1".equals(param("type"))) {
                upload(uploadParams(file));
            } else {
                mCallback.success(result);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            WVResult result = new WVResult();
            result.addData("msg", String.valueOf(e.getMessage()));
            mCallback.error(result);
        }
    }

    private void start(Intent intent, int requestCode) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } else if (mCallback != null) {
            mCallback.error();
        }
    }

    private File cacheFile() {
        return new File(WVCacheManager.getInstance().getCacheDir(true), DigestUtils.md5ToHex("photo" + System.nanoTime()) + ".jpg");
    }

    private File saveThumbnail(Intent intent) throws IOException {
        Bitmap bitmap = intent.getExtras() == null ? null : (Bitmap) intent.getExtras().get("data");
        if (bitmap == null) {
            throw new IOException("no photo");
        }
        File file = cacheFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File copyPicked(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no photo");
        }
        File file = cacheFile();
        try (InputStream in = mContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private String param(String key) {
        try {
            return mParams == null ? null : new JSONObject(mParams).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
