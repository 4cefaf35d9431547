/*
 * Fills fields of an Activity marked with IntentParam from the extras of its launch Intent. For
 * each annotated field, inject picks a key, tries it and then any comma-separated alternatives,
 * and getTypeVale converts the extra to the annotation's type. A field with no usable value keeps
 * its current value.
 */
package com.alibaba.wireless.lst.router.tool;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.annotation.IntentParam;

import java.lang.reflect.Field;

public class ParamInjector {

    public static void inject(Activity activity) {

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // Only fields declared on the activity's own class are seen, so annotated fields in
        // superclasses are not injected.
        Field[] fields = activity.getClass().getDeclaredFields();
        for (Field f : fields) {
            IntentParam i = f.getAnnotation(IntentParam.class);
            if (i == null) {
                continue;
            }

            String name = i.name();
            String alternative = i.alternative();
            String type = i.type();

            // The field name becomes the key only when both name and alternative are empty. With
            // just alternatives set, the name lookup is skipped.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(alternative)) {
                name = f.getName();
            }

            Object value = null;
            if (!TextUtils.isEmpty(name)) {
                value = getTypeVale(name, type, intent);
            }

            if (value == null && !TextUtils.isEmpty(alternative)) {
                // Keys are used exactly as split, in order: "id,itemId" tries "id" then "itemId"
                // and stops at the first that converts.
                String[] alternatives = alternative.split(",");
                for (String key : alternatives) {
                    value = getTypeVale(key, type, intent);
                    if (value != null) {
                        break;
                    }
                }
            }

            if (value != null) {
                try {
                    f.setAccessible(true);
                    f.set(activity, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Object getTypeVale(String name, String type, Intent intent) {
        Object value = null;

        // A key with no extra, or with a null value, gives null so the caller moves on to the next
        // key.
        if (!intent.hasExtra(name)) {
            return null;
        }

        Object origin = intent.getExtras().get(name);
        if (origin == null) {
            return null;
        }

        // Numbers are parsed from the extra's string form. An Integer 5 extra with type "long"
        // becomes 5L, while "abc" with type "int" throws, is caught, and gives null.
        String raw = origin.toString();
        try {
            switch (type) {
                case "string":
                    value = raw;
                    break;

                case "byte":
                    value = Byte.valueOf(raw);
                    break;

                case "int":
                    value = Integer.valueOf(raw);
                    break;

                case "long":
                    value = Long.valueOf(raw);
                    break;

                case "float":
                    value = Float.valueOf(raw);
                    break;

                case "double":
                    value = Double.valueOf(raw);
                    break;

                case "parcelable":
                    // Passed through as stored, with no conversion.
                    value = origin;
                    break;

                default:
                    // unknown types are not injected
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        return value;
    }
}
