/*
 * Carries the shooting-time GPS coordinates at start and end, the store's coordinates, and the
 * Wi-Fi signals seen while shooting; @Keep stops code shrinking from removing or renaming the
 * fields.
 */
package com.alibaba.wireless.lst.snapshelf.checkcheat;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CheckEntity {
    public String leadsId;
    public String taskId;
    /**
     * 开始拍摄时GPS地理位置的纬度信息
     */
    public double startLatitude;
    /**
     * 开始拍摄时GPS地理位置的经度信息
     */
    public double startLongitude;
    /**
     * 结束拍摄时GPS地理位置的纬度信息
     */
    public double endLatitude;
    /**
     * 结束拍摄时GPS地理位置的经度信息
     */
    public double endLongitude;
    /**
     * 小店地理位置的纬度信息
     */
    public double storeLatitude;
    /**
     * 小店地理位置的经度信息
     */
    public double storeLongitude;
    public long time;
    /**
     * 拍摄时所连接的wifi信号
     */
    public List<String> wifiList;


}
