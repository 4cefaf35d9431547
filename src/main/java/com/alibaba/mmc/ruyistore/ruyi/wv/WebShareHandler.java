package com.alibaba.mmc.ruyistore.ruyi.wv;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IShareHandler;

import java.io.File;

/**
 * Sharing for web pages through Android's share sheet, which offers every app that takes the
 * content (so targets narrows nothing). From an activity the sheet answers it under requestCode.
 */
public class WebShareHandler implements IShareHandler {

    @Override
    public void shareLinkCard(Context context, String title, String description, String image, String url,
                              JSONArray targets, int requestCode) {
        send(context, text(title, description, url), title, requestCode);
    }

    @Override
    public void shareText(Context context, String text, JSONArray targets, int requestCode) {
        send(context, text, null, requestCode);
    }

    /** A web address is shared as text; a file or content address as the image itself. */
    @Override
    public void shareImage(Context context, String image, JSONArray targets, int requestCode) {
        if (image == null || image.startsWith("http")) {
            send(context, image, null, requestCode);
            return;
        }
        Uri uri = Uri.parse(image);
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // a file address may not leave the app: the app's file provider serves the file instead
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, requestCode);
    }

    /** Shared as a link card: the template is for the app that renders it, which this one isn't. */
    @Override
    public void shareTao(Context context, String title, String description, String image, String url, String templateId,
                         JSONObject templateParams, JSONArray targets, int requestCode) {
        shareLinkCard(context, title, description, image, url, targets, requestCode);
    }

    @Override
    public void shareTo(Context context, JSONObject params, int requestCode) {
        String title = params.getString("title");
        send(context, text(title, params.getString("description"), params.getString("text"), params.getString("url")),
                title, requestCode);
    }

    private static String text(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        return text.toString();
    }

    private static void send(Context context, String text, String subject, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        Intent chooser = Intent.createChooser(intent, null);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(chooser, requestCode);
        } else {
            context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
