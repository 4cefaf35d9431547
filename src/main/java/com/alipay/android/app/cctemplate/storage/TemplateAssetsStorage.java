package com.alipay.android.app.cctemplate.storage;

import android.content.res.AssetManager;

import com.alipay.android.app.cctemplate.utils.IOUtils;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * The templates built into the app: one asset per template, named by its id.
 */
public class TemplateAssetsStorage {
    /** The template's JSON, or null when the app has no such asset. */
    public static String readAssetsFile(String tplId, AssetManager assets) {
        try (InputStream in = assets.open(tplId)) {
            return new String(IOUtils.toByteArray(in), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
