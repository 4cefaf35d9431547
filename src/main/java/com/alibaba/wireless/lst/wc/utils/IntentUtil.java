/*
 * Builds an ACTION_GET_CONTENT intent in the openable category for the given MIME type, which
 * setTypeAndNormalize lowercases before setting.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.content.Intent;

public class IntentUtil {
    public static Intent createIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE);

        intent.setTypeAndNormalize(type);

        return intent;
    }
}
