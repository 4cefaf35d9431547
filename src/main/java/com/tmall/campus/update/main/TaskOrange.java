/*
 * Reads the update description stored in the config center under the upgrade key, parses its JSON
 * into an InfoMainUpdate and returns it only when it has a download URL and a version newer than
 * the installed one. An empty config, an invalid entry, a versionCode not above the local one, or
 * any exception all yield null.
 */
package com.tmall.campus.update.main;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.common.ServiceProxyFactory;
import com.tmall.campus.configcenter.ConfigUtils;
import com.tmall.campus.update.utils.Strings;

import org.json.JSONObject;

class TaskOrange extends AbsTask {

    private static final String CONFIG_ORANGE_GROUP = "app_update";
    private static final String ORANGE_UPDATE_CONFIG = "upgrade";

    @Override
    InfoMainUpdate doCheckUpdate() {
        try {
            // An absent entry reads as the empty default, which returns null just below.
            String orangeConfigValue = ConfigUtils.readStringConfig(ORANGE_UPDATE_CONFIG, "");
            if (Strings.isEmpty(orangeConfigValue)) {
                Log.d(getTAG(), "orange config is null");
                return null;
            } else {
                Log.d(getTAG(), "orange config：" + orangeConfigValue);
            }

            JSONObject jsonObject = new JSONObject(orangeConfigValue);
            InfoMainUpdate mainUpdate = new InfoMainUpdate();
            mainUpdate.size = jsonObject.optInt("size", -1);
            mainUpdate.remindStrategy = jsonObject.optInt("remindStrategy", -1);
            mainUpdate.remindCount = jsonObject.optInt("remindCount", -1);
            mainUpdate.md5 = jsonObject.optString("md5", null);
            mainUpdate.version = jsonObject.optString("version");
            mainUpdate.versionCode = jsonObject.optInt("versionCode");
            // Unlike the opt reads, a missing downloadUrl throws and lands in the catch, giving
            // null.
            mainUpdate.downloadUrl = jsonObject.getString("downloadUrl");
            mainUpdate.updateContent = jsonObject.optString("updateContent", "");

            // Needs a URL plus either a version name or a positive code; an empty name with code 0
            // fails.
            if (Strings.isEmpty(mainUpdate.downloadUrl)
                    || (Strings.isEmpty(mainUpdate.version) && mainUpdate.versionCode <= 0)) {
                Log.d(getTAG(), "downloadUrl is null or appVersion is invalid");
                return null;
            }

            // Only a positive code is compared with the installed one; a name-only entry with code
            // 0 skips this check.
            if (mainUpdate.versionCode > 0) {
                Context context = ServiceProxyFactory.getProxy().getApplicationContext();
                int localVersion = AndroidUtils.getVersionCode(context);
                // Equal codes count as not newer, so remote 120 against local 120 returns null.
                if (mainUpdate.versionCode <= localVersion) {
                    Log.d(getTAG(), "remote version <= current version");
                    return null;
                }
            }

            mainUpdate.targetBiz = jsonObject.optString("targetBiz", null);
            mainUpdate.targetChannel = jsonObject.optString("targetChannel", null);
            mainUpdate.targetModel = jsonObject.optString("targetModel", null);
            mainUpdate.targetBizCode = jsonObject.optString("targetBizCode", null);
            return mainUpdate;
        } catch (Exception e) {
            Log.e(getTAG(), e.getMessage());
        }
        return null;
    }

    @Override
    String getTAG() {
        return "TaskOrange";
    }
}
