/*
 * Stores templates as JSON files under files/cctemplate, one file per id, with the file name
 * derived from the id. saveTemplate writes all nine fields, getTemplate reads them back, and
 * clearTemplateDir deletes the files. These three are synchronized on the single instance, so
 * within the process a read never overlaps a write made through them. saveTemplateAsync only
 * queues saveTemplate on SPTaskHelper's I/O executor.
 */
package com.alipay.android.app.cctemplate.storage;

import android.content.Context;

import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.utils.IOUtils;
import com.alipay.android.app.safepaybase.SPTaskHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Downloaded templates kept as files, one JSON file per template id under the app's files dir.
 */
public class TemplateLocalStorage {
    private static final TemplateLocalStorage INSTANCE = new TemplateLocalStorage();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static TemplateLocalStorage getInstance() {
        return INSTANCE;
    }

    private static File dir(Context context) {
        return new File(context.getFilesDir(), "cctemplate");
    }

    private static File file(Context context, String tplId) {
        // Characters other than letters, digits, @, dot, underscore and dash become underscores,
        // so "pay@main/v2" ends in "pay@main_v2". The hex hashCode prefix usually keeps ids apart
        // that turn into the same text, such as "a/b" and "a:b".
        return new File(dir(context), Integer.toHexString(tplId.hashCode()) + "_" + tplId.replaceAll("[^A-Za-z0-9@._-]", "_"));
    }

    /**
     * The file is named by the tplId argument, not by template.tplId. Any exception, from JSON or
     * from I/O, gives false.
     */
    public synchronized boolean saveTemplate(Context context, String tplId, Template template) {
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so a null field is stored as missing and
            // getTemplate later reads it back as "".
            json.put("tplId", template.tplId);
            json.put("time", template.time);
            json.put("tag", template.tag);
            json.put("data", template.data);
            json.put("html", template.html);
            json.put("name", template.name);
            json.put("tplVersion", template.tplVersion);
            json.put("format", template.format);
            json.put("publishVersion", template.publishVersion);
            File file = file(context, tplId);
            // Creates the cctemplate directory on the first save; it does nothing once the
            // directory exists.
            file.getParentFile().mkdirs();
            // Overwrites any earlier file for the same id.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(UTF8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Saves on the I/O pool; true once the save is queued. */
    public boolean saveTemplateAsync(final Context context, final String tplId, final Template template) {
        SPTaskHelper.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveTemplate(context, tplId, template);
            }
        });
        // Returns true even if the queued save later fails, so the result says nothing about the
        // write itself.
        return true;
    }

    public synchronized Template getTemplate(Context context, String tplId) {
        File file = file(context, tplId);
        // A missing file gives null; this is the normal answer for a template that was never
        // saved.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            JSONObject json = new JSONObject(new String(IOUtils.toByteArray(in), UTF8));
            Template template = new Template();
            template.tplId = json.optString("tplId");
            template.time = json.optString("time");
            template.tag = json.optString("tag");
            template.data = json.optString("data");
            template.html = json.optString("html");
            template.name = json.optString("name");
            template.tplVersion = json.optString("tplVersion");
            template.format = json.optString("format");
            template.publishVersion = json.optString("publishVersion");
            return template;
        } catch (Exception e) {
            // An unreadable file or malformed JSON also gives null, the same answer as a missing
            // template.
            return null;
        }
    }

    public synchronized void clearTemplateDir(Context context) {
        // listFiles gives null when the directory has never been created, so clearing then does
        // nothing.
        File[] files = dir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // Delete results are ignored, and only the entries directly in the directory are
                // removed.
                file.delete();
            }
        }
    }
}
