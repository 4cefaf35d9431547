/*
 * Supplies the text for a permission-request dialog and for the follow-up dialog shown after the
 * user refuses, keyed by the permission kinds "camera", "storage", "location" and "audio". Three
 * static maps hold default wording, filled once when the class loads. Each getter reads its map,
 * then lets a non-empty field of the caller's JSON object replace that default. No method writes
 * to the maps after the static block.
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 提供权限请求弹窗信息
 */
public class PermissionInfoUtils {
    /**
     * Default request-dialog descriptions keyed by permission kind; read only by getDescContent.
     */
    private static final HashMap<String, String> sPermissionDescMap = new HashMap<>();
    /**
     * Default titles for the dialog shown after a refusal; read only by getExplainTitle.
     */
    private static final HashMap<String, String> sExplainTitleMap = new HashMap<>();
    /**
     * Default body text for that dialog, each entry ending with the settings path where the
     * permission can be switched on; read only by getExplainContent.
     */
    private static final HashMap<String, String> sExplainContentMap = new HashMap<>();

    static {
        //弹窗描述默认值
        {
            sPermissionDescMap.put("camera", "为了向客服拍摄照片或视频需要开启您的相机权限");
            sPermissionDescMap.put("storage", "为了向客服上传图片或视频需要开启您的存储权限");
            sPermissionDescMap.put("location", "为了推荐附近收货地址需要开启您的位置信息权限");
            sPermissionDescMap.put("audio", "为了向客服发送语音需要开启您的麦克风权限");
        }
        //拒绝授权后说明弹窗标题默认值
        {
            sExplainTitleMap.put("camera", "请打开相机权限");
            sExplainTitleMap.put("storage", "请打开相册权限");
            sExplainTitleMap.put("location", "请打开定位权限");
            sExplainTitleMap.put("audio", "请打开麦克风权限");
        }
        //拒绝授权后说明弹窗正文默认值
        {
            sExplainContentMap.put("camera", "您已拒绝授予应用相机权限，可能会造成拍照或录制视频等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n应用权限->相机");
            sExplainContentMap.put("storage", "您已拒绝授予应用存储权限，可能会造成保存、上传图片或视频等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n应用权限->相册或存储");
            sExplainContentMap.put("location", "您已拒绝授予应用访问位置信息权限，可能会造成附近收货地址推荐功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n应用权限->位置信息");
            sExplainContentMap.put("audio", "您已拒绝授予应用麦克风权限，可能会造成语音功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n应用权限->麦克风");
        }
    }

    /**
     * Returns "bizName" only when it is a non-empty string, so a null object, a missing key and ""
     * all give null.
     */
    public static String getBizName(JSONObject extraData) {
        return (extraData != null && !TextUtils.isEmpty(extraData.getString("bizName"))) ? extraData.getString("bizName") : null;
    }

    /**
     * 弹窗描述
     *
     * @param extraData  可覆盖默认文案的参数
     * @param authType   权限类型
     * @return 弹窗描述文案
     */
    public static String getDescContent(JSONObject extraData, String authType){
        // A kind not among the four keys, or null, gives null here, and that null is returned
        // unless the override below applies.
        String descContent = sPermissionDescMap.get(authType);
        // An empty "descContent" keeps the default, so {"descContent": ""} with "camera" still
        // returns the camera wording.
        if(extraData != null && !TextUtils.isEmpty(extraData.getString("descContent"))){
            descContent = extraData.getString("descContent");
        }
        return descContent;
    }

    /**
     * 说明弹窗标题
     *
     * @param extraData  可覆盖默认文案的参数
     * @param authType   权限类型
     * @return 说明弹窗标题
     */
    public static String getExplainTitle(JSONObject extraData, String authType){
        // Same rule as getDescContent, but the override key is "explainTitle".
        String title = sExplainTitleMap.get(authType);
        if(extraData != null && !TextUtils.isEmpty(extraData.getString("explainTitle"))){
            title = extraData.getString("explainTitle");
        }
        return title;
    }

    /**
     * 说明弹窗文案
     *
     * @param extraData  可覆盖默认文案的参数
     * @param authType   权限类型
     * @return 说明弹窗正文
     */
    public static String getExplainContent(JSONObject extraData, String authType){
        String text = sExplainContentMap.get(authType);
        if(extraData != null && !TextUtils.isEmpty(extraData.getString("explainContent"))){
            text = extraData.getString("explainContent");
        }
        return text;
    }


}
