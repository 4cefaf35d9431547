/*
 * Holds default wording for permission dialogs, keyed by the auth-type strings of the
 * PermissionType constants. Three static maps are filled when the class loads, and nothing changes
 * them later. Each getter returns its map entry unless extraData carries a non-empty override
 * under "descContent", "explainTitle" or "explainContent". LBS and LBSSERVICE get identical text
 * in all three maps.
 */
package com.alibaba.wireless.util.permission;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 权限的基础数据
 */
public class PermissionInfoUtils {
    /**
     * Keys come from PermissionType.getAuthType(), so a lookup must pass that same string, not an
     * enum name.
     */
    private static final HashMap<String, String> sPermissionDescMap = new HashMap<>();
    private static final HashMap<String, String> sExplainTitleMap = new HashMap<>();
    private static final HashMap<String, String> sExplainContentMap = new HashMap<>();

    static {
        //弹窗描述默认值
        {
            sPermissionDescMap.put(PermissionType.CAMERA.getAuthType(), "为了使用您的相机拍摄图片或录制视频需要开启您的相机权限");
            sPermissionDescMap.put(PermissionType.PHOTO.getAuthType(), "为了访问设备里的照片视频和文件以及保存内容到设备需要开启您的存储权限");
            sPermissionDescMap.put(PermissionType.LBS.getAuthType(), "为了完整提供与位置相关的功能需要开启您的位置信息权限");
            // Location service shares the LBS description, so both types produce the same dialog
            // text.
            sPermissionDescMap.put(PermissionType.LBSSERVICE.getAuthType(), "为了完整提供与位置相关的功能需要开启您的位置信息权限");
            sPermissionDescMap.put(PermissionType.MICROPHONE.getAuthType(), "为了使用您的麦克风通话、发送语音需要开启您的麦克风权限");
        }
        //拒绝授权后说明弹窗标题默认值
        {
            sExplainTitleMap.put(PermissionType.CAMERA.getAuthType(), "请打开相机权限");
            sExplainTitleMap.put(PermissionType.PHOTO.getAuthType(), "请打开存储权限");
            sExplainTitleMap.put(PermissionType.LBS.getAuthType(), "请打开定位权限");
            sExplainTitleMap.put(PermissionType.LBSSERVICE.getAuthType(), "请打开定位权限");
            sExplainTitleMap.put(PermissionType.MICROPHONE.getAuthType(), "请打开麦克风权限");
        }
        //拒绝授权后说明弹窗正文默认值
        {
            // Each body is built as prefix + permission name + formatted subfix + path; for
            // CAMERA, %s becomes the camera word, giving the refusal sentence, a blank line, then
            // the settings path.
            String prefix = "您已拒绝授予应用";
            // The single %s is filled per entry with the affected feature, and the trailing blank
            // line separates this text from path.
            String subfix = "权限，可能会造成%s功能不可用。\n\n";

            String path = "如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理";

            sExplainContentMap.put(PermissionType.CAMERA.getAuthType(), prefix + "相机" + String.format(subfix, "相机") + path);
            // The storage entry uses its own opening text instead of prefix, then appends the same
            // subfix and path.
            sExplainContentMap.put(PermissionType.PHOTO.getAuthType(), "您已拒绝授予存储" + String.format(subfix, "访问存储") + path);
            sExplainContentMap.put(PermissionType.LBS.getAuthType(), prefix + "位置信息" + String.format(subfix, "位置相关") + path);
            sExplainContentMap.put(PermissionType.LBSSERVICE.getAuthType(), prefix + "位置信息" + String.format(subfix, "位置相关") + path);
            sExplainContentMap.put(PermissionType.MICROPHONE.getAuthType(), prefix + "麦克风" + String.format(subfix, "麦克风") + path);
        }

    }

    /**
     * 弹窗描述
     *
     * @param extraData  可覆盖默认文案的参数
     * @param permissionType   权限类型
     * @return 弹窗描述文案
     */
    public static String getDescContent(JSONObject extraData, String permissionType){
        // Gives null for any type other than the five registered here; the override below can
        // still supply text.
        String descContent = sPermissionDescMap.get(permissionType);
        if(extraData != null && !TextUtils.isEmpty(extraData.getString("descContent"))){
            descContent = extraData.getString("descContent");
        }
        return descContent;
    }

    /**
     * 说明弹窗标题
     *
     * @param extraData  可覆盖默认文案的参数
     * @param permissionType   权限类型
     * @return 说明弹窗标题
     */
    public static String getExplainTitle(JSONObject extraData, String permissionType){
        // Same lookup-then-override rule, with the override key "explainTitle".
        String title = sExplainTitleMap.get(permissionType);
        if(extraData != null && !TextUtils.isEmpty(extraData.getString("explainTitle"))){
            title = extraData.getString("explainTitle");
        }
        return title;
    }

    /**
     * 说明弹窗文案
     *
     * @param extraData  可覆盖默认文案的参数
     * @param permissionType   权限类型
     * @return 说明弹窗正文
     */
    public static String getExplainContent(JSONObject extraData, String permissionType){
        // Same rule again, with "explainContent" as the override key.
        String text = sExplainContentMap.get(permissionType);
        if(extraData != null && !TextUtils.isEmpty(extraData.getString("explainContent"))){
            text = extraData.getString("explainContent");
        }
        return text;
    }


}
