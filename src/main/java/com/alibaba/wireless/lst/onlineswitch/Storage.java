/*
 * Keeps a process-wide key-to-string switch table fed by an Orange config group. After init, each
 * config update resolves every entry, replaces the in-memory map with the result and mirrors it
 * into a private SharedPreferences file. get reads the map first and falls back to that file, so
 * values saved in an earlier run are served before the first update arrives. An entry whose value
 * is a JSON object with a "value" field is a gray rule: its value applies only if this device
 * passes the device-id list, the rollout percentage and the brand and OS filters.
 */
package com.alibaba.wireless.lst.onlineswitch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Storage {
    /**
     * Bucket count for rollout; percentages are scaled into this range.
     */
    private static final int GRAY_MAX = 10000;
    private static Storage sInstance;
    private HashMap<String, String> mMapKey2Value = new HashMap<>();
    private static final String SHARE_PREFERENCE_NAME = "online_switch_storage";
    private Context mContext;
    private DeviceIDGetter mDeviceIDGetter;

    private Storage() {

    }

    public static synchronized Storage getInstance() {
        if (sInstance == null) {
            sInstance = new Storage();
        }
        return sInstance;
    }

    /**
     * Returns null until init has stored a context. An empty cached value also falls through to
     * the file, and only non-empty file values are cached.
     */
    public synchronized String get(String key) {
        if (mContext == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String value = mMapKey2Value.get(key);
        if(TextUtils.isEmpty(value)){
            value = getValueFromSharePreference(key);

            if(!TextUtils.isEmpty(value)) {
                mMapKey2Value.put(key, value);
            }
        }
        return value;
    }

    /**
     * Context and getter are stored before the listener is registered, since an update can resolve
     * gray rules at any point after that.
     */
    public void init(Context context, final String orangeGroup, DeviceIDGetter deviceIDGetter) {
        if (context == null || TextUtils.isEmpty(orangeGroup)) {
            return;
        }
        mContext = context.getApplicationContext();
        mDeviceIDGetter = deviceIDGetter;
        OrangeConfig.getInstance().registerListener(new String[]{orangeGroup}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                updateValues(orangeGroup);
            }
        });
    }

    /**
     * A null result leaves both map and file untouched, while an empty group clears both.
     */
    private synchronized void updateValues(final String orangeGroup) {
        final OrangeConfig orangeConfig = OrangeConfig.getInstance();
        Map<String, String> configs = orangeConfig.getConfigs(orangeGroup);
        Map<String, String> afterGray = updateValuesForGrayConfig(configs);
        if(afterGray != null) {
            mMapKey2Value.clear();
            mMapKey2Value.putAll(afterGray);
            setValueToSharePreference(afterGray);
        }
    }

    private Map<String, String> updateValuesForGrayConfig(Map<String, String> configs) {

        // A null or empty group is passed back as is, so updateValues can tell the two apart.
        if (configs == null || configs.isEmpty()) {
            return configs;
        }
        HashMap<String, String> realValues = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = configs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            try {
                // Values that are not a JSON object with a "value" field are kept as they are; a
                // rule that resolves to null drops its key from the table.
                JSONObject jsonObject = JSON.parseObject(value);
                if (jsonObject != null && jsonObject.containsKey("value")) {
                    value = getValueForGrayConfig(jsonObject);
                }
            } catch (Exception e) {
                // not a JSON config, keep the raw value
            }
            if (value != null) {
                realValues.put(entry.getKey(), value);
            }
        }

        return realValues;
    }

    /**
     * Resolves one gray rule to its "value" string, or to null when this device is excluded.
     */
    private String getValueForGrayConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String realValue = null;
        String value = jsonObject.getString("value");
        String did = null;
        if (mDeviceIDGetter != null) {
            did = mDeviceIDGetter.getDeviceID();
        }
        boolean useToSet = false;
        // A non-empty "did" list decides alone: a listed device gets the value and any other
        // device gets null, skipping the gray, brand and OS checks.
        if(!TextUtils.isEmpty(did)) {
            try {
                JSONArray dids = jsonObject.getJSONArray("did");
                if (dids != null && !dids.isEmpty()) {
                    if (checkJSONArrayContainsIgnoreCase(dids, did)) {
                        realValue = value;
                    }
                    return realValue;
                }
            } catch (Exception e) {
                UT.newEvent("Storage").property("did_exception", Log.getStackTraceString(e)).send();
            }
        }
        String scale = jsonObject.getString("gray");
        int grayMax = 0;
        if (!TextUtils.isEmpty(scale)) {
            try {
                float scaleFloat = Float.parseFloat(scale);
                // A percentage becomes a bucket limit: "30" gives 30*10000/100 = 3000, so devices
                // whose id hash falls in buckets 0..2999 pass; an unparsable value lets every
                // device pass.
                scaleFloat = scaleFloat * 10000 / 100;
                grayMax = (int)scaleFloat;
            } catch (Exception e) {
                grayMax = GRAY_MAX;
                UT.newEvent("Storage").property("gray_exception", Log.getStackTraceString(e)).send();
                e.printStackTrace();
            }
            // without a device id the gray check does not apply
            boolean hit = true;
            if (!TextUtils.isEmpty(did)) {
                int hashCode = did.hashCode();
                // The remainder lies in -9999..9999, so its absolute value is a bucket from 0 to
                // 9999.
                hit = Math.abs(hashCode % GRAY_MAX) < grayMax;
            }
            // A miss returns null, since realValue is still unset here.
            if (!hit) {
                return realValue;
            }
        }
        try {
            String op = jsonObject.getString("op");
            JSONArray brands = jsonObject.getJSONArray("brand");
            JSONArray osVersions = jsonObject.getJSONArray("os");
            boolean brandMatch = true;
            boolean osVersionMatch = true;
            // A missing or empty brand or OS list counts as a match.
            if (brands != null && !brands.isEmpty()) {
                brandMatch = checkJSONArrayContainsIgnoreCase(brands, Build.BRAND);
            }
            if (osVersions != null && !osVersions.isEmpty()) {
                osVersionMatch = checkJSONArrayContainsIgnoreCase(osVersions, String.valueOf(Build.VERSION.SDK_INT));
            }
            // Any "op" other than "or", including none, requires both filters to match.
            boolean isOr = "or".equalsIgnoreCase(op);
            if (isOr) {
                useToSet = brandMatch || osVersionMatch;

            } else {
                useToSet = brandMatch && osVersionMatch;
            }
            if(useToSet) {
                realValue = value;
            }
        } catch (Exception e) {
            // A failure reading the filters falls back to applying the value.
            UT.newEvent("Storage").property("brand_os_exception", Log.getStackTraceString(e)).send();
            realValue = value;
        }
        return realValue;
    }

    private boolean checkJSONArrayContainsIgnoreCase(JSONArray array, String target) {
        // Comparison ignores case, and a null target never matches.
        if (target == null) {
            return false;
        }
        for (int i = 0, end = array.size(); i < end; i++) {
            String sTmp = array.getString(i);
            if (target.equalsIgnoreCase(sTmp)) {
                return true;
            }
        }
        return false;
    }

    private String getValueFromSharePreference(String key) {
        if(mContext == null) {
            return null;
        }
        SharedPreferences pref = mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        return pref.getString(key, null);
    }

    private void setValueToSharePreference(Map<String, String> values) {
        if(mContext == null) {
            return;
        }
        SharedPreferences pref = mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return;
        }
        // Skips the write when the file already holds exactly these entries.
        Map<String, ?> preValues = pref.getAll();
        if (values != null && values.equals(preValues)) {
            return;
        }
        // Clearing first removes keys absent from the new table; apply writes asynchronously.
        editor.clear();
        if(values != null && !values.isEmpty()) {
            Iterator<String> iterator = values.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = values.get(key);
                if(value != null) {
                    editor.putString(key, value);
                }
            }
        }
        editor.apply();
    }

    public interface DeviceIDGetter {
        String getDeviceID();
    }
}
