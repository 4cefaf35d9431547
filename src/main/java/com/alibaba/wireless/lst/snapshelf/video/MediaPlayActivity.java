/*
 * Shows a photo or video file that was just captured and, when the user confirms, uploads it and
 * returns the upload's result to the caller. onCreate reads the "url" and "type" extras. For a
 * video it adds a VideoRecordPlayFragment that plays the file; otherwise it decodes the file into
 * the image view. The confirm button starts upload(), which holds its subscription so onDestroy
 * can cancel it. An upload error re-enables the button, and the first Pair the upload emits
 * becomes the RESULT_OK intent.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.snapshelf.upload.Uploader;

import rx.Observer;
import rx.Subscription;

/**
 * Shows the photo ("img") or plays the clip ("video") just taken at the "url" extra. Retake goes
 * back to the record screen; use uploads the file and answers RESULT_OK with its ossKey, url and
 * type ("image" or "video", as the album pick reports them).
 */
public class MediaPlayActivity extends AppCompatActivity {
    private String url;
    private String type;
    private View confirm;
    /**
     * Null until confirm is first tapped. After it is unsubscribed in onDestroy, the observer
     * below gets no more callbacks on the finished activity.
     */
    private Subscription upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        if (isVideo()) {
            // Only on a fresh start. After recreation the fragment manager restores the fragment
            // it already holds, so a second replace would throw the restored player away.
            if (savedInstanceState == null) {
                VideoRecordPlayFragment fragment = new VideoRecordPlayFragment();
                Bundle args = new Bundle();
                args.putString("url", url);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.media_play_container, fragment).commit();
            }
        } else {
            ImageView image = findViewById(R.id.media_play_image);
            image.setVisibility(View.VISIBLE);
            // Any type other than "video", including a missing extra, is shown as an image.
            // decodeFile reads the path on this thread and gives null when it cannot decode it,
            // which leaves the view empty.
            image.setImageBitmap(BitmapFactory.decodeFile(url));
        }
        findViewById(R.id.media_play_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
        confirm = findViewById(R.id.media_play_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private boolean isVideo() {
        return "video".equals(type);
    }

    private void upload() {
        // Blocks a second tap from starting a parallel upload; only onError turns the button back
        // on.
        confirm.setEnabled(false);
        // Fixed before the async call. "video" maps to "video" and to the mp4 extension below;
        // every other type maps to "image" and jpg.
        final String resultType = isVideo() ? "video" : "image";
        upload = Uploader.uploadWithProgress(url, "lst_scanbuy", isVideo() ? "mp4" : "jpg").subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                confirm.setEnabled(true);
                Toast.makeText(MediaPlayActivity.this, "上传失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object o) {
                // Only a Pair ends the screen: first is sent as "url" and second as "ossKey". Any
                // other emitted value is ignored.
                if (o instanceof Pair) {
                    Pair<?, ?> result = (Pair<?, ?>) o;
                    Intent data = new Intent();
                    data.putExtra("url", (String) result.first);
                    data.putExtra("ossKey", (String) result.second);
                    data.putExtra("type", resultType);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when confirm was never tapped.
        if (upload != null) {
            upload.unsubscribe();
        }
    }
}
