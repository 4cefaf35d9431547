/*
 * Picks pictures through a transparent hop: show() starts this activity with the maximum count,
 * onCreate opens the system picker, and onActivityResult collects the chosen uris, copies each on
 * a background thread, then returns the paths and finishes on the main thread. The request code
 * given to show() is the caller's; this activity uses its own for the picker.
 */
package com.alibaba.wireless.lst.imagebrowser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks up to a given number of pictures from the album for the caller's onActivityResult: the
 * local paths come back under "image_list". The pictures are picked in the system's picker and
 * copied to files of this app, as callers decode and upload them by path.
 */
public class ImageBrowser extends Activity {
    public static final String KEY_IMAGE_LIST = "image_list";
    private static final String KEY_MAX_COUNT = "max_count";
    private static final int REQUEST_PICK = 1;
    private static final String TAG = "ImageBrowser";

    public static void show(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(intent(activity, maxCount), requestCode);
    }

    public static void show(Fragment fragment, int maxCount, int requestCode) {
        fragment.startActivityForResult(intent(fragment.requireContext(), maxCount), requestCode);
    }

    private static Intent intent(Context context, int maxCount) {
        return new Intent(context, ImageBrowser.class).putExtra(KEY_MAX_COUNT, maxCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the picker from before is still pending, so
        // opening another would show it twice.
        if (savedInstanceState == null) {
            // Multiple selection is only asked for when more than one picture is allowed; the
            // picker may still return more, which the loop below caps.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(KEY_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final ArrayList<Uri> picked = new ArrayList<>();
        // A missing, zero or negative count still allows one picture.
        int max = Math.max(1, getIntent().getIntExtra(KEY_MAX_COUNT, 1));
        // A multiple selection arrives as ClipData, a single one as getData. With max 3 and five
        // clip items, only the first three are kept.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && picked.size() < max; i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        // Reading content uris can be slow, so copying runs off the main thread; the result is set
        // back on it.
        new Thread(() -> {
            final ArrayList<String> paths = new ArrayList<>();
            for (Uri uri : picked) {
                String path = copy(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
            runOnUiThread(() -> {
                // Nothing copied counts as cancelled, though the empty list is still attached.
                setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                        new Intent().putStringArrayListExtra(KEY_IMAGE_LIST, paths));
                finish();
            });
        }, TAG).start();
    }

    /** The picture copied into the cache; null when it can't be read. */
    private String copy(Uri uri) {
        File dir = new File(getCacheDir(), "imagebrowser");
        File file = new File(dir, System.nanoTime() + ".img");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // The cache directory is created on first use; an unopenable stream or an uncreatable
            // directory gives null.
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies until read reports no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }
}
