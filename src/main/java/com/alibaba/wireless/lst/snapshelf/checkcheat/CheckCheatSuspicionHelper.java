/*
 * Flags possible cheating on a shelf-photo submission by running up to four checks and collecting
 * one CheatSuspicionItemEntity for each check that fails. The GPS, time and WiFi thresholds live
 * in three static JSON sections, loaded once in the static block from the online switch value or
 * from a built-in default. checkCheat runs the mock-location and store-distance checks first. It
 * then loads the previous submission saved under "lastEntity" and, when that submission has a
 * different leadsId, compares the time gap and the WiFi overlap. Callers must run checkCheat
 * before asyncWriteCheckEntity stores the current entity, or the stored entry would share the
 * current leadsId and the history checks would be skipped.
 */
package com.alibaba.wireless.lst.snapshelf.checkcheat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.autonavi.indoor.util.MapUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 防作弊嫌疑检测工具类
 * <p>
 * 1 检测本次地址是否与当前打卡地址piont最近(在gpsConfig中gpsDistance距离内)，否给点提示
 * 2 检测本次提交与上次提交时间间隔(在timeConfig中timeGap间隔内)，否给点提示
 * 3 检测本次与上次wifi  遍历上次所有wifi判断是否在本次wifi列表中，如果有n个和上次重复,n/本次总数 >= similarityThreshold 给提示
 */
public class CheckCheatSuspicionHelper {
    private static final String TAG = "CheckCheatSuspicionHelper";

    /**
     * Starting values only: the static block calls setConfig, which replaces each of these with
     * the matching section of the config JSON, or with null if that section is absent.
     */
    private static JSONObject gpsConfig = new JSONObject();
    private static JSONObject timeConfig = new JSONObject();
    private static JSONObject wifiConfig = new JSONObject();

    static {
        // An empty switch value falls back to the built-in default JSON; a value that fails to
        // parse is logged and the same default is applied, so setConfig runs at most twice.
        String value = OnlineSwitch.check("snapshelf_cheat").getValue();
        if (TextUtils.isEmpty(value)) {
            value = "{\n" +
                    "    \"gpsConfig\":{\n" +
                    "        \"alertType\":\"toast\",\n" +
                    "        \"gpsDistance\":\"200\",\n" +
                    "        \"alertText\":\"请在你选择小店店内拍摄\",\n" +
                    "        \"checkGpsMock\":\"true\"\n" +
                    "    },\n" +
                    "    \"timeConfig\":{\n" +
                    "        \"isclose\":\"false\",\n" +
                    "        \"timeGap\":\"5\"\n" +
                    "    },\n" +
                    "    \"wifiConfig\":{\n" +
                    "        \"isclose\":\"false\",\n" +
                    "        \"similarityThreshold\":\"0.5\"\n" +
                    "    }\n" +
                    "}";

        }
        try {
            setConfig(value);
        } catch (Exception e) {
            LstTracker.newCustomEvent("CheckCheatSuspicionHelper")
                    .property("excep", e.getLocalizedMessage())
                    .send();
            value = "{\n" +
                    "    \"gpsConfig\":{\n" +
                    "        \"alertType\":\"toast\",\n" +
                    "        \"gpsDistance\":\"200\",\n" +
                    "        \"alertText\":\"请在你选择小店店内拍摄\",\n" +
                    "        \"checkGpsMock\":\"true\"\n" +
                    "    },\n" +
                    "    \"timeConfig\":{\n" +
                    "        \"isclose\":\"false\",\n" +
                    "        \"timeGap\":\"5\"\n" +
                    "    },\n" +
                    "    \"wifiConfig\":{\n" +
                    "        \"isclose\":\"false\",\n" +
                    "        \"similarityThreshold\":\"0.5\"\n" +
                    "    }\n" +
                    "}";
            setConfig(value);
        }
    }


    /**
     * 跳转地址是否在拍照点附近
     */
    public static CheckGpsDistanceResultEntity checkDistanceToDest(double x1, double y1, double x2, double y2) {
        double distance = MapUtils.distance(x1, y1, x2, y2); // 定位点和终点的距离
        // A coordinate pair whose sum is near zero is treated as missing location data and yields
        // the default entity, whose result is normal.
        if (gpsConfig == null || (x1 + y1) <= 0.00001 || (x2 + y2) <= 0.00001) {
            // 不配置，配置错误，定位数据出错，不校验
            return new CheckGpsDistanceResultEntity();
        }
        String resultType = gpsConfig.getString("alertType");
        String reusltText = gpsConfig.getString("alertText");
        // Missing gpsDistance falls back to 200. With the default config, a distance of 250
        // exceeds 200, so the result takes alertType "toast" and the alert text; a distance of 150
        // gives normal with an empty tip.
        int configdis = gpsConfig.getInteger("gpsDistance") != null ? gpsConfig.getInteger("gpsDistance") : 200;
        resultType = (distance > configdis) ? resultType : CheckGpsDistanceResultEntity.Constant.NORMAL;
        reusltText = (distance > configdis) ? reusltText: "";
        return new CheckGpsDistanceResultEntity(resultType, reusltText, distance);
    }

    /**
     * Returns true when the two times are at least timeGap minutes apart, treating both as
     * milliseconds, with timeGap defaulting to 3 when absent; with the default config value 5 the
     * limit is 300000, so a gap of 240000 fails and a gap of 300000 passes.
     */
    private static boolean checkTimeGapNormal(long now, long last) {

        // The key "isClose" or "isclose" with the exact string "true" turns this check off.
        boolean isClose = TextUtils.equals(timeConfig.getString("isClose"), "true")
                || TextUtils.equals(timeConfig.getString("isclose"), "true");

        if (isClose) {
            return true;
        }
        Double timeGap = timeConfig.getDouble("timeGap");
        double timeGapLong = timeGap != null ? timeGap : 3;
        boolean valid = now - last >= timeGapLong * 60000;
        return valid;
    }


    /**
     * 足够接近返回true，太远返回false嫌疑
     */
    private static boolean checkGpsDistanceNormal(double x1, double y1, double x2, double y2) {
        double distance = MapUtils.distance(x1, y1, x2, y2);
        if (gpsConfig == null) {
            return true;
        }
        Integer gpsDistance = gpsConfig.getInteger("gpsDistance");
        gpsDistance = gpsDistance != null ? gpsDistance : 200;
        // A distance exactly equal to the limit counts as normal.
        return distance <= gpsDistance;
    }

    /**
     * gpsMock是否开启
     *
     * @return true表示开启，一定有嫌疑
     */
    private static boolean checkGpsMock(Context context, CheckEntity currentEntity) {
        boolean gpsMockOn = CheckCheatUtil.isMockSettingsON(context);
        // The tracking event is sent whenever a mock location is detected, even when checkGpsMock
        // is off; the return value reports the mock only when that flag is the exact string
        // "true".
        if (gpsMockOn) {
            LstTracker.newCustomEvent("CheckCheatSuspicionHelper")
                    .control("gpsMock")
                    .property("user", JSON.toJSONString(currentEntity))
                    .send();
        }
        return gpsConfig != null && TextUtils.equals(gpsConfig.getString("checkGpsMock"), "true") ? gpsMockOn : false;
    }


    /**
     * wifi相似度校验通过返回true，false一定是有嫌疑的
     */
    private static boolean checkWifiSimilarityNormal(CheckEntity pre, CheckEntity next) {
        // If either the previous or the current list is empty there is nothing to compare, so the
        // check passes.
        boolean canTest = !CollectionUtils.isEmpty(pre.wifiList) && !CollectionUtils.isEmpty(next.wifiList);
        if (canTest) {

            /**
             *   wifi相似度
             */
            double sameNum = 0;
            // Counts entries of the previous list found in the current list; a name repeated in
            // the previous list is counted each time, so the ratio can exceed 1.
            for (String preWifi : pre.wifiList) {
                if (next.wifiList.contains(preWifi)) {
                    // 上次的wifi在本次列表中出现则计数
                    sameNum += 1;
                }
            }
            // 0.5 is used when similarityThreshold is missing or is not a number.
            double similarityThreshold = 0.5;
            try {
                String threshold = wifiConfig.getString("similarityThreshold");
                if (threshold != null) {
                    similarityThreshold = Double.parseDouble(threshold);
                }
            } catch (NumberFormatException e) {
                LstTracker.newCustomEvent("CheckCheatSuspicionHelper")
                        .control("checkWifiSimilarity")
                        .property("excep", e.getLocalizedMessage())
                        .send();
            }
            // The overlap ratio divides by the current list size: 2 matches against a current list
            // of 5 give 0.4, below the default 0.5, so the lists count as normal, while 3 matches
            // give 0.6 and count as suspicious; a low but nonzero overlap is still tracked.
            if ((sameNum / CollectionUtils.sizeOf(next.wifiList)) < similarityThreshold) {
                if(sameNum>0){
                    LstTracker.newCustomEvent("CheckCheatSuspicionHelper")
                            .control("wifisimilarity")
                            .property("lastEntity",JSON.toJSONString(pre))
                            .property("currentEntity",JSON.toJSONString(next))
                            .send();
                }
                // wifi相似度低于阈值，正常
            } else {
                // wifi相似度达到阈值，有嫌疑
                LstTracker.newCustomEvent("CheckCheatSuspicionHelper")
                        .control("checkWIFI")
                        .property("lastWIFI", JSON.toJSONString(pre.wifiList))
                        .property("currentWIFI", JSON.toJSONString(next.wifiList))
                        .property("lastCheckEntity", JSON.toJSONString(pre))
                        .property("currentCheckEntity", JSON.toJSONString(next))
                        .send();
            }

            // The off switch is read only after the similarity events are sent, so tracking still
            // happens when this check is disabled.
            boolean isClose = TextUtils.equals(wifiConfig.getString("isClose"), "true")
                    || TextUtils.equals(wifiConfig.getString("isclose"), "true");

            if (isClose) {
                return true;
            }


            return (sameNum / CollectionUtils.sizeOf(next.wifiList)) < similarityThreshold;
        }
        return true;
    }


    public static List<CheatSuspicionItemEntity> checkCheat(Context context, CheckEntity currentEntity) {
        List<CheatSuspicionItemEntity> entities = new LinkedList<>();

        // mockGps
        if (checkGpsMock(context, currentEntity)) {
            CheatSuspicionItemEntity cheat = new CheatSuspicionItemEntity();
            cheat.code = "addressMockSuspicious";
            cheat.describe = "开启gps模拟";
            entities.add(cheat);
        }

        // distance
        boolean distanceNormal = checkGpsDistanceNormal(currentEntity.endLongitude, currentEntity.endLatitude,
                currentEntity.storeLongitude, currentEntity.storeLatitude);
        // A current longitude at or below 0.0001 is treated as having no location, so no distance
        // item is added in that case.
        if (!distanceNormal &&  currentEntity.endLongitude>0.0001) {
            CheatSuspicionItemEntity cheat = new CheatSuspicionItemEntity();
            cheat.code = "distanceSuspicious";
            cheat.describe = String.format("拍档和小店位置距离超过%s米", gpsConfig.getString("gpsDistance"));
            entities.add(cheat);
        }


        /*
          历史数据对比需要存历史数据
         */

        SharedPreferences preferences = context.getSharedPreferences("snapshelf_cheat", Context.MODE_PRIVATE);
        String lastJson = preferences.getString("lastEntity", "");
        // With no stored previous entity, only the mock and distance results are returned.
        if (TextUtils.isEmpty(lastJson)) {
            return entities;
        }
        CheckEntity lastEntity = JSON.parseObject(lastJson, CheckEntity.class);
        if (lastEntity == null) {
            return entities;
        }

        // A stored entity with the same leadsId counts as a repeat submission, so the time and
        // WiFi comparisons are skipped.
        if (TextUtils.equals(lastEntity.leadsId, currentEntity.leadsId)) {
            // 线索单ID相同表示的重复提交
            return entities;
        }

        // timeGap
        boolean timeGapNormal = checkTimeGapNormal(currentEntity.time, lastEntity.time);
        if (!timeGapNormal) {
            CheatSuspicionItemEntity cheat = new CheatSuspicionItemEntity();
            entities.add(cheat);
            cheat.code = "timeIntervalSuspicious";
            cheat.describe = String.format("前后2次提交时间间隔低于%s分钟", timeConfig.getString("timeGap")
            );
        }

        // wifi
        boolean wifiNormal = checkWifiSimilarityNormal(lastEntity, currentEntity);
        if (!wifiNormal) {
            CheatSuspicionItemEntity cheat = new CheatSuspicionItemEntity();
            cheat.code = "wifiSuspicious";
            cheat.describe = String.format("前后两次wifi相似度超过%s", wifiConfig.getString("similarityThreshold"));
            entities.add(cheat);
        }

        return entities;
    }


    /**
     * 异步存处理数据不阻塞主线程
     */
    public static void asyncWriteCheckEntity(Context context, CheckEntity currentEntity) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next checkCheat call reads this entity as lastEntity.
        context.getSharedPreferences("snapshelf_cheat", Context.MODE_PRIVATE)
                .edit()
                .putString("lastEntity", JSON.toJSONString(currentEntity))
                .apply();
    }

    /**
     * Replaces all three sections from the given JSON; a parse failure throws, and the static
     * block catches it once to retry with the default.
     */
    private static void setConfig(String config) {
        JSONObject object = JSON.parseObject(config);
        gpsConfig = object.getJSONObject("gpsConfig");
        timeConfig = object.getJSONObject("timeConfig");
        wifiConfig = object.getJSONObject("wifiConfig");
    }

}
