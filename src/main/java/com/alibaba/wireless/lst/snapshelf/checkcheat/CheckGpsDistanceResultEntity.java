/*
 * Holds the outcome of checkDistanceToDest: the measured distance, a result type taken from the
 * config alertType or "normal", and the tip text.
 */
package com.alibaba.wireless.lst.snapshelf.checkcheat;

import android.text.TextUtils;

public class CheckGpsDistanceResultEntity {
    public double distance = 0.0;

    /**
     * @see com.alibaba.wireless.lst.snapshelf.checkcheat.CheckGpsDistanceResultEntity.Constant
     */
    public String result = CheckGpsDistanceResultEntity.Constant.NORMAL;
    public String resultTip = "";

    /**
     * The default state is a normal result with an empty tip and zero distance, and is returned
     * when the distance check is skipped.
     */
    public CheckGpsDistanceResultEntity() {
    }

    public CheckGpsDistanceResultEntity(String result, String tip, double distance) {
        this.result = result;
        resultTip = tip;
        this.distance = distance;
    }

    /**
     * Each predicate compares result with one constant; a result string that matches none of them,
     * such as an unknown alertType from config, makes all four return false.
     */
    public boolean isNormal() {
        return TextUtils.equals(result, Constant.NORMAL);
    }

    public boolean isToastWarn() {
        return TextUtils.equals(result, Constant.TOAST);
    }

    public boolean isPassWarn() {
        return TextUtils.equals(result, Constant.PASS);
    }

    public boolean isAlertWarn() {
        return TextUtils.equals(result, Constant.ALERT);
    }

    public static class Constant {
        public static final String NORMAL = "normal";
        public static final String TOAST = "toast";
        public static final String PASS = "pass";
        public static final String ALERT = "alert";
    }

}
